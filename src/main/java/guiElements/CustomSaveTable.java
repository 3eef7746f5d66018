/*
 * Builds a Swing panel for choosing which fields of each catalogue to save and how to separate
 * them. It holds one tabbed table per catalogue, plus check boxes for catalogues, headers and
 * delimiters. The constructor creates the help icon, the shared mouse listener and the button
 * renderer before createTables, because getDataForTable attaches them to every row's help button.
 * actionPerformed handles the move, select-all and check box clicks by editing table models, tab
 * states or the other-delimiter field. Callers read the choices back through getSelectedCatlogues,
 * headersNeeded, getSeparator and getSelectedFields, and setHelpWindow must be called before a
 * help button is clicked.
 */
package guiElements;

import ida.interfaces.ScrollPaneAble;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import model.vector.OrderedHashtable;

public class CustomSaveTable extends JComponent implements ActionListener{

    /**
     * Column headers shared by every table: field name, the help button column with an empty
     * header, and the Boolean save flag; indices 0, 1 and 2 are used with these meanings
     * throughout.
     */
    protected static Vector columnNames = new Vector();
    static{
        columnNames.add("Field Name");
        columnNames.add("");
        columnNames.add("Save");
    }
    
    /**
     * The values written into column 2; getSelectedFields compares with equals, so any Boolean
     * true in that column counts as selected.
     */
    final static Boolean selected = new Boolean(true);
    final static Boolean deselected = new Boolean(false);
    
    
    /**
     * Tables keyed by catalogue name, which is also the tab title and the catalogue check box
     * text, so all three lookups resolve to the same table.
     */
    OrderedHashtable tables = new OrderedHashtable();
    private JButton moveUp,moveDown, selectAllButton,deselectAllButton;
    
    JTabbedPane tabbedPane = null;
    private Vector cataloguesVector;
    private JCheckBox barCbx, tabCbx,semicolonCbx, commaCbx, otherCbx, headerCbx;
    private JTextField otherDelimiterTxt;

    
    /**
     * These four are static, so all instances share them; each constructor call replaces the icon,
     * listener and renderer, while helpFrame changes only through setHelpWindow.
     */
    protected static HelpWindow helpFrame = null;
    protected static ImageIcon helpIcon = null;
    protected static MouseAdapter helpButtonListener = null;
    protected static DefaultTableCellRenderer buttonRenderer = null;

    private static String helpIconString = "icons/HelpIcon.gif";
    public CustomSaveTable(OrderedHashtable catalogues){
        setLayout(new GridLayout(1,1));
        helpIcon = ComponentFactory.createIcon(helpIconString, this.getClass(), this);
        createMouseListener();
        createButtonRenderer();
        JPanel container = new JPanel();
        container.setLayout(new StackLayout(0, 10));
        JPanel leftPane = new JPanel(new GridLayout(1,1));
        leftPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        leftPane.add(createTables(catalogues), BorderLayout.CENTER);
        
        container.add("Fill Wide", leftPane);

        // The first child is an empty panel that only takes up grid space above the three option
        // panels.
        JPanel rightComp = new JPanel(new GridLayout(5,1,0,15));

        rightComp.add(new JPanel());
        rightComp.add(createCatologuesCheckBoxes(catalogues.getOrderedKeys()));
        rightComp.add(createHeadersCheckBox());

        rightComp.add(createDelimitersCheckBoxes());
        
        container.add(rightComp);
        
        add(container);
        
        setMinimumSize(new Dimension(400, 200));
        setPreferredSize(new Dimension(500, 400));
    }
    
    
    /**
     * Builds one SortedJTable per catalogue in key order and sizes its rows and columns from the
     * help icon of the first row's button. Each catalogue therefore needs at least one field,
     * because element 0 of its data is read.
     */
    public JComponent createTables(OrderedHashtable categoriesHashtable){
        JPanel mainPanel = new JPanel(new StackLayout(0, 10));
        JPanel questionsOuterPanel = new JPanel(new BorderLayout(0,5));

        tabbedPane = new JTabbedPane();
        Enumeration keys = categoriesHashtable.getOrderedKeys().elements();
        while(keys.hasMoreElements()){
            String key = keys.nextElement().toString();
            Vector catalogueData = getDataForTable((Vector)categoriesHashtable.get(key));
            SortedJTable table = new SortedJTable(catalogueData, columnNames);
            // Resolves the JButton class once into the static jButtonClass and registers
            // buttonRenderer for that column class.
            table.setDefaultRenderer(jButtonClass == null ? (jButtonClass = loadClass("javax.swing.JButton")) : jButtonClass, buttonRenderer);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            JButton button = (JButton)((Vector)catalogueData.elementAt(0)).elementAt(1);
            // The row height equals the icon height and column 1 is capped at the icon width, so
            // the help button cell is as tall and wide as its icon.
            table.setRowHeight(button.getIcon().getIconHeight());
            table.getColumnModel().getColumn(0).setMinWidth(30);
            table.getColumnModel().getColumn(1).setMaxWidth(button.getIcon().getIconWidth());
            table.getColumnModel().getColumn(2).setMaxWidth(90);
            ScrollPaneAble scrollPane = ComponentFactory.createScrollPane(table, ComponentFactory.VERTICAL_SCROLLBAR_AS_NEEDED, ComponentFactory.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            table.setName(key);
            tables.put(key, table);
            tabbedPane.add(key, (Component)scrollPane);
        }
        
        questionsOuterPanel.add(tabbedPane,BorderLayout.CENTER);
        questionsOuterPanel.add(createSelectButtons(),BorderLayout.SOUTH);
        mainPanel.add("Fill", questionsOuterPanel);
        mainPanel.add(createNavigationButtons());
        return mainPanel;
        
    }
    
    public void createMouseListener(){
        // Shows help for the row selected in the current tab, using the field name in column 0 as
        // the section for all three arguments of displaySection.
        helpButtonListener = new MouseAdapter(){
            public void mouseClicked(MouseEvent event){
                String tabTitle = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
                JTable table = (JTable)tables.get(tabTitle);
                int rowIndex = table.getSelectedRow();              
                String fieldName = table.getValueAt(rowIndex,0).toString();
                
                helpFrame.displaySection(fieldName,fieldName,fieldName);
                helpFrame.show();
            }
        };
    }
    public void createButtonRenderer(){
        // Returns a component value such as the help button unchanged, so the button itself is
        // painted in the cell; any other value is passed to the table's renderer for the JButton
        // class.
        buttonRenderer = new DefaultTableCellRenderer(){
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int Row, int column){
                
                if(value instanceof JButton){
                    JButton button = (JButton)value;
                    return button;
                }
                if(value instanceof Component){
                    return (Component)value;
                }
                else{
                    return table.getDefaultRenderer((jButtonClass == null ? (jButtonClass = loadClass("javax.swing.JButton")) : jButtonClass)).getTableCellRendererComponent(table,value,isSelected, hasFocus,Row,column);
                }
            }
        };
    }
    /**
     * Turns each field into a row of name text, a new help button with the shared listener and
     * icon, and the selected flag, so every field starts checked. For example, fields "a" and "b"
     * give two rows that are both marked to save.
     */
    public Vector getDataForTable(Vector fields){
        Vector data = new Vector();
        Enumeration e = fields.elements();
        while (e.hasMoreElements()){
            Vector row = new Vector();
            row.add(e.nextElement().toString());
            data.add(row);
            JButton jb = new JButton();
            jb.addMouseListener(helpButtonListener);
            jb.setIcon(helpIcon);
            
            row.add(jb);
            row.add(selected);

        }
        return data;
    }
    
    public JComponent createNavigationButtons(){
        JComponent buttonsPanel = new JPanel(new GridLayout(0,1,0,10));
        
        moveUp = new JButton("Move Up");
        moveDown = new JButton("Move Down"); 
        moveUp.setMargin(new Insets(0,0,0,0));
        moveDown.setMargin(new Insets(0,0,0,0));
        
        
        moveUp.addActionListener(this);
        moveDown.addActionListener(this);

        
        buttonsPanel.add(moveUp);
        buttonsPanel.add(moveDown);

        
        return buttonsPanel;
    }
    
    public JComponent createSelectButtons(){
        JComponent buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        
        selectAllButton = new JButton("Select All");
        deselectAllButton = new JButton("Deselect All");
        selectAllButton.addActionListener(this);
        deselectAllButton.addActionListener(this);
        
        buttonsPanel.add(selectAllButton);
        buttonsPanel.add(deselectAllButton);

        
        return buttonsPanel;
    }
    
    /**
     * Adds one check box per catalogue name, all selected at the start. The panel is hidden when
     * there are fewer than two catalogues, so a single catalogue stays selected and is always
     * saved.
     */
    public JComponent createCatologuesCheckBoxes(Vector catalogues){
        cataloguesVector = new Vector();
        JComponent question = new JPanel(new GridLayout(0,1));

        TitledBorder title = BorderFactory.createTitledBorder("Catalogues to Save");
        title.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        title.setTitleColor(Color.black);
        question.setBorder(title);
        for (int i = 0; i < catalogues.size(); i++){
            JCheckBox cat = new JCheckBox(catalogues.elementAt(i).toString());
            cataloguesVector.add(cat);
            cat.setSelected(true);
            cat.addActionListener(this);
            cat.addActionListener(this);
            question.add(cat);
        }
        
        if (catalogues.size() < 2){
            question.hide();
        }
        return question;    
    }

    public JComponent createHeadersCheckBox(){
        JComponent question = new JPanel(new FlowLayout(FlowLayout.LEFT));
        TitledBorder title = BorderFactory.createTitledBorder("Headers");
        title.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        title.setTitleColor(Color.black);
        question.setBorder(title);
        headerCbx = new JCheckBox("Save Headers");
        headerCbx.setSelected(true);
        question.add(headerCbx);
        return question;    
    }

    /**
     * All five delimiter boxes share one ButtonGroup, so only one can be selected; Vertical Bar is
     * the default, and the text field starts disabled until Other is chosen.
     */
    public JComponent createDelimitersCheckBoxes(){
        JComponent mainTopPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        TitledBorder title = BorderFactory.createTitledBorder("Delimiters");
        title.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        title.setTitleColor(Color.black);
        mainTopPanel.setBorder(title);
        ButtonGroup bg = new ButtonGroup();
        
        JPanel topRight = new JPanel(new GridLayout(2,2));
        
        barCbx = new JCheckBox("Vertical Bar");
        barCbx.addActionListener(this);
        bg.add(barCbx);
        barCbx.setSelected(true);
        
        tabCbx = new JCheckBox("Tab");
        tabCbx.addActionListener(this);
        bg.add(tabCbx);
        
        semicolonCbx = new JCheckBox("Semicolon");
        semicolonCbx.addActionListener(this);
        bg.add(semicolonCbx);
        
        commaCbx = new JCheckBox("Comma");
        commaCbx.addActionListener(this);
        bg.add(commaCbx);        

        JPanel other = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        otherCbx = new JCheckBox("Other");
        bg.add(otherCbx);        
        otherCbx.addActionListener(this);
        otherDelimiterTxt = new JTextField(2);
        otherDelimiterTxt.setEnabled(false);
        otherDelimiterTxt.setOpaque(true);
        other.add(otherCbx);
        other.add(otherDelimiterTxt);
        
        topRight.add(barCbx);
        topRight.add(semicolonCbx);
        topRight.add(commaCbx);

        topRight.add(other);
        
        JPanel topleft = new JPanel(new GridLayout(2,1));
        topleft.add(tabCbx);
        
        mainTopPanel.add(topRight);
        mainTopPanel.add(topleft);
        
        return mainTopPanel;
        
    }
    
    public void actionPerformed(ActionEvent e){
        if(e.getSource().equals(moveUp)){

            // Moves the selected row up one place and keeps it selected. For example, row 3 goes
            // to 2, while row 0 would go to -1, which moveRow rejects, so the top row stays put.
            String tabTitle = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
            JTable table = (JTable)tables.get(tabTitle);
            int rowIndex = table.getSelectedRow(); 
            if (rowIndex >=0){
                int newIndex = rowIndex-1;
                if (moveRow((DefaultTableModel)table.getModel(), rowIndex, rowIndex, newIndex)){
                    table.setRowSelectionInterval(newIndex,newIndex);
                }
            }
            
        }
        else if(e.getSource().equals(moveDown)){

            // For example, in a five-row table row 4 would go to 5, which is past rowCount-1, so
            // moveRow refuses and the selection does not change.
            String tabTitle = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
            JTable table = (JTable)tables.get(tabTitle);
            int rowIndex = table.getSelectedRow();
            if (rowIndex >=0){
                int newIndex = rowIndex+1;
                if (moveRow((DefaultTableModel)table.getModel(), rowIndex, rowIndex, newIndex)){
                    table.setRowSelectionInterval(newIndex,newIndex);
                }
            }
        }
        
        else if(e.getSource().equals(selectAllButton)){

            // Only the table in the current tab is changed; every row's Save cell is set to the
            // selected flag.
            String tabTitle = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
            JTable table = (JTable)tables.get(tabTitle);
            DefaultTableModel model = (DefaultTableModel)table.getModel();
            int rowIndex = table.getSelectedRow();
            
            for (int i = 0; i< model.getRowCount(); i++){
                model.setValueAt(selected, i,2);
            }
        }
        else if(e.getSource().equals(deselectAllButton)){

            String tabTitle = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
            JTable table = (JTable)tables.get(tabTitle);
            DefaultTableModel model = (DefaultTableModel)table.getModel();
            int rowIndex = table.getSelectedRow();
            for (int i = 0; i< model.getRowCount(); i++){
                model.setValueAt(deselected, i,2);    
            }
        
        }
        else if (e.getSource() instanceof JCheckBox){
            
            JCheckBox cb = (JCheckBox)e.getSource();
            // Because the boxes are grouped, clicking any other delimiter deselects Other, so the
            // text field is enabled only while Other is the chosen delimiter.
            if (cb == otherCbx || cb == barCbx || cb == tabCbx || cb == semicolonCbx || cb == commaCbx ){
                if (otherCbx.isSelected()){
                    otherDelimiterTxt.setEnabled(true);
                    
                }
                else{
                    otherDelimiterTxt.setEnabled(false);
                }
            }
            
            else{
                // catalogue check box: enable or disable its tab
                int tabIndex = tabbedPane.indexOfTab(cb.getText());
                // Finds the tab from the check box text. Unchecking disables that tab, and if it
                // is the tab now showing, its table is disabled as well, because a disabled tab
                // can remain the selected one.
                if (cb.isSelected()){
                    tabbedPane.setEnabledAt(tabIndex, true);
                    if(tabIndex == tabbedPane.getSelectedIndex()){
                        String tabTitle = tabbedPane.getTitleAt(tabIndex);
                        JTable table = (JTable)tables.get(tabTitle);
                        table.setEnabled(true);
                    }
                }
                else{
                    tabbedPane.setEnabledAt(tabIndex, false);
                    if(tabIndex == tabbedPane.getSelectedIndex()){
                        JTable table = (JTable)tables.get(cb.getText());
                        table.setEnabled(false);
                    }
                }
            }
        }

    }
    
    /**
     * Moves rows start..end so the block lands at to; when moving down, to is reduced by count.
     * For example, a single row start=end=2 with to=3 gives count 0 and to 3, which is accepted
     * only if the model has at least 4 rows. A false return leaves the model unchanged.
     */
    public static boolean moveRow(DefaultTableModel model, int start, int end, int to)
    {
        int count = end-start;
        if (count < 0) return false;
        if (to > start)
        {
            to = Math.max(start, to-count);
        }
        
        if ((to >= 0) && (to <= model.getRowCount()-1))
        {
            model.moveRow(start, end, to);
            return true;
        }
        else return false;
    }
    /**
     * Returns the names of the checked catalogue boxes in the order they were created.
     */
    public Vector getSelectedCatlogues(){
        Vector selection = new Vector();
        for (int i =0; i< cataloguesVector.size(); i++){
            JCheckBox main = (JCheckBox)cataloguesVector.elementAt(i);
            if (main.isSelected()){
               selection.add(main.getText());
            }
        }
        return selection;
    }
    
    public boolean headersNeeded(){
        return headerCbx.isSelected();  
    }

    /**
     * Checks the boxes in a fixed order and returns "|" when Vertical Bar or none of the others is
     * selected. Other returns the text field contents as typed, which may be empty.
     */
    public String getSeparator(){
        String separator = "|";
        if (tabCbx.isSelected()){
            separator = "\t";           
        }
        else if(semicolonCbx.isSelected()){
            separator = ";";    
        }
        else if (commaCbx.isSelected()){
            separator = ",";
        }
        else if(otherCbx.isSelected()){
            separator = otherDelimiterTxt.getText();   
        }       
        return separator;   
    }
    
/**
 * For each selected catalogue, collects the column-0 names whose Save cell equals selected, in the
 * model's row order, which reflects Move Up and Move Down. Catalogues with no checked fields are
 * never added to the result.
 */
public OrderedHashtable getSelectedFields(){
    Vector selectedCatlogues = getSelectedCatlogues();
    
    OrderedHashtable catalogues = new OrderedHashtable();
    for (int i=0; i< selectedCatlogues.size(); i++){
        JTable table = (JTable)tables.get(selectedCatlogues.elementAt(i));
        Vector selectedFields = new Vector();
        for (int j = 0; j<table.getModel().getRowCount(); j++){
            if (table.getModel().getValueAt(j,2).equals(selected)){
                selectedFields.addElement(table.getModel().getValueAt(j,0));
                
            }
            if (selectedFields.size() > 0 ){
                catalogues.put(selectedCatlogues.elementAt(i), selectedFields);
            }
        }
    }
    return catalogues;
}

    /**
     * Sets the window shared by all instances; the help listener calls it on every click, so it
     * must be set before any help button is used.
     */
    public static void setHelpWindow(HelpWindow helpKit){
        helpFrame = helpKit;
    }
    
    /**
     * Opens a demo frame with two catalogues, one of ten fields and one of two.
     */
    public static void main(String[] args){
        Object[] options = new Object[2];
        options[0]="Double click on a row or Select a row and click on the \"Go to Selected Field\" button ";
        OrderedHashtable catalogues = new OrderedHashtable();
        Vector questionsAbc = new Vector();
        questionsAbc.add("111111111");
        questionsAbc.add("22222222222");
        questionsAbc.add("333333333333");
        questionsAbc.add("444444444444");
        questionsAbc.add("55555555555555");
        questionsAbc.add("6666666666666666");
        questionsAbc.add("777777777777");
        questionsAbc.add("888888888888888");
        questionsAbc.add("99999999999999");
        questionsAbc.add("00000000000000000");
        Vector questionsXyz = new Vector();
        questionsXyz.add("pppppppppppp");
        questionsXyz.add("dddddddddd");
        catalogues.put("Obs",questionsAbc);
        catalogues.put("Exp",questionsXyz);
        
        JFrame frame = new JFrame();
        frame.setSize(400,600);
        frame.getContentPane().add(new CustomSaveTable(catalogues));
        frame.setVisible(true);
        frame.pack();
    }



    /**
     * Cached class used as the renderer key. loadClass turns a ClassNotFoundException into a
     * NoClassDefFoundError.
     */
    static Class jButtonClass;
    static Class loadClass(String name){
    try{
        return Class.forName(name);
    }
    catch(ClassNotFoundException e)
       {throw new NoClassDefFoundError(e.getMessage());}
    }
    
}
