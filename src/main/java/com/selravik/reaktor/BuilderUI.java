/*
 * A Swing window that collects a map output directory, a sample input directory and two options,
 * then runs a MapFileBuilder over the sample tree. main schedules the window's creation on the
 * event dispatch thread, and the constructor builds the grid and shows it. A single
 * actionPerformed handles all three buttons by checking the event source. The two chooser branches
 * store the chosen paths in fields, and the Create Maps branch reads them, doing nothing until
 * both are set.
 */
package com.selravik.reaktor;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class BuilderUI extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JButton chooseMapDir;
	private JButton chooseSampleDir;
	private JButton process;
	/**
	 * Null until a directory is approved in its chooser, which keeps Create Maps inert until then.
	 */
	private String mapDirectory;
	private String sampleDirectory;
	/**
	 * One chooser serves both buttons, so it keeps its current directory between the two dialogs.
	 */
	private JFileChooser fc;
	private JLabel mapDirLabel;
	private JLabel sampleDirLabel;
	private JCheckBox fixRoot;
	private JCheckBox loop;

	public BuilderUI() {
        super("Map File Builder");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        //Create and set up the content pane.
        Container con = getContentPane();
        JPanel panel = new JPanel();
        // Four rows by two columns give eight cells; the seven components fill them row by row:
        // map button and label, sample button and label, the two checkboxes, then Create Maps
        // beside an empty cell.
        panel.setLayout(new GridLayout(4,2));
        con.add(panel);
        
        chooseMapDir = new JButton("Choose Map Directory");
        // The frame itself listens to every button; actionPerformed tells them apart by source.
        chooseMapDir.addActionListener(this);
        mapDirLabel = new JLabel();
        
        chooseSampleDir = new JButton("Choose Sample Directory");
        chooseSampleDir.addActionListener(this);
        sampleDirLabel = new JLabel();
        
        panel.add(chooseMapDir);
        panel.add(mapDirLabel);
        panel.add(chooseSampleDir);
        panel.add(sampleDirLabel);
        
        fixRoot = new JCheckBox("Fix Root at 60", false);
        panel.add(fixRoot);
        
        loop = new JCheckBox("Loop", false);
        panel.add(loop);
        
        process = new JButton("Create Maps");
        process.addActionListener(this);
        panel.add(process);
        
        this.fc = new JFileChooser();
        // With directories only, getSelectedFile returns the chosen folder itself rather than a
        // file inside it.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        //Display the window.
        this.pack();
        this.setVisible(true);
    }
	
	public void actionPerformed(ActionEvent event) {
		// Compares references with the button fields, not labels or commands.
		if (event.getSource() == this.chooseMapDir) {
			int returnVal = fc.showOpenDialog(BuilderUI.this);
			// Cancel or an error leaves the previous path and label unchanged.
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				this.mapDirectory = file.getAbsolutePath();
				this.mapDirLabel.setText(this.mapDirectory);
			}				
		} else if(event.getSource() == this.chooseSampleDir) {
			int returnVal = fc.showOpenDialog(BuilderUI.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				this.sampleDirectory = file.getAbsolutePath();
				this.sampleDirLabel.setText(this.sampleDirectory);
			}
		} else {
			// Any other source reaches this branch, which here can only be the Create Maps button.
			if (this.mapDirectory != null && this.sampleDirectory != null) {
				// A fresh builder on each click, so options from an earlier run do not carry over.
				MapFileBuilder builder = new MapFileBuilder(this.mapDirectory);
				if (this.fixRoot.isSelected()) {
					// MapFileBuilder.setRoot also turns on its fixed-root flag, so every entry
					// gets root 60 instead of its own key index.
					builder.setRoot(60);
				}
				if (this.loop.isSelected()) {
					builder.setLooping(true);
				}
				builder.build(this.sampleDirectory);
			}
		}
	}
	
	 /**
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event dispatch thread.
     */
    private static void createAndShowGUI() {      
        //Create and set up the window.
        new BuilderUI();
    }
	
    /**
     * Creates no Swing objects itself; all UI work goes through invokeLater.
     */
    public static void main(String[] args) {
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                //Turn off metal's use of bold fonts
		        UIManager.put("swing.boldMetal", Boolean.FALSE);
                createAndShowGUI();
            }
        });
    }


}
