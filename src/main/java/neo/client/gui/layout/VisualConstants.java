package neo.client.gui.layout;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * The layout values for the ECS Artem II project.
 */
public interface VisualConstants {
	
	/** The min siz of panel, button towards scroll and split pane. */
	public static final int MIN_SIZE = 3;
	
	/** The h comp dist, min dist between horizontal components. */
	public static final int H_COMP_DIST = MIN_SIZE;
	
	/** The v comp dist, min dist between vertical components. */
	public static final int V_COMP_DIST = MIN_SIZE;
	
	/** The Constant V_COMP__MARGIN, min dist from panel border to the vertical components. */
	public static final int V_COMP_MARGIN = 9;
	
	/** The label comp dist, min dist between label and next component. */
	public static final int LABEL_COMP_DIST = MIN_SIZE;
	
	/** The margin, min dist between components in wider layout. */
	public static final int MARGIN = (MIN_SIZE * 2);
	
	/** The basic box. */
	public static final int BASIC_BOX = (MARGIN * 4);
	
	/** The basic box half. */
	public static final int BASIC_BOX_HALF = (BASIC_BOX / 2);
	
	/** The basic box one and a half (BASIC BOX* 1.5). */
	public static final int BASIC_BOX_ONE_AND_HALF = (int) (BASIC_BOX * 1.5);
	
	/** The search button width. */
	public static final int SEARCH_BUTTON_WIDTH = 3*BASIC_BOX;
	
	/** The search button hight. */
	public static final int SEARCH_BUTTON_HIGHT = BASIC_BOX;
	
	/** The color of element article. */
	public static final int ARTICLE_COLOR_1 = 14078926;
	
	/** The color of element article. */
	public static final int ARTICLE_COLOR_2 = 13092291;
	
	/** The color of element article. */
	public static final int ARTICLE_COLOR_3 = 11908275;
	
	/** The color of element section. */
	public static final int SECTION_COLOR_1 = 14078926;
	/** The color of element section. */
	public static final int SECTION_COLOR_2 = 13092291;
	/** The color of element section. */
	public static final int SECTION_COLOR_3 = 11908275;

	
	/** The color of element image. */
	public static final int IMAGE_COLOR_1 = 14078926;
	/** The color of element image. */
	public static final int IMAGE_COLOR_2 = 13092291;
	/** The color of element image. */
	public static final int IMAGE_COLOR_3 = 11908275;
	
	/** The color of element person. */
	public static final int PERSON_COLOR_1 = 14078926;
	
	/** The color of element person. */
	public static final int PERSON_COLOR_2 = 13092291;
	
	/** The color of element person. */
	public static final int PERSON_COLOR_3 = 11908275;
	
	/** Frame background. */
	public static final int BACKGROUND = 13093064;
	
	/** The Constant CLIPBOARD, the color of clipboard label. */
	public static final int CLIPBOARD = 11183268;
	
	/** The color of the clipboard left top label. */
	public static final int CLIPBOARD_COLOR_1 = 12038577;
	
	/** The color of the clipboard left top label. */
	public static final int CLIPBOARD_COLOR_2 = 12762043;
	
	/** The highlight color. */
	public static final int HIGHLIGHT = 9416880;
	
	/** The locked color. */
	public static final int LOCKED = 11075584;
	
	/** The search button color. */
	public static final int SEARCH_BUTTON_COLOR = 2640459;
	
	/** The search button forground color. */
	public static final int SEARCH_BUTTON_FORGROUND = 16777215;
	
	/** The flash color. */
	public static final int FLASH_COLOR = 16776960;
	
	/** The selected table color. */
	public static final int SELECTED_TABLE_COLOR = 533611;
	
	/** The selected table notfocused color. */
	public static final int SELECTED_TABLE_NOTFOCUSED_COLOR = 4342082;
	
	/** The frame header weight. */
	public static final int FRAME_HEADER_WEIGHT = Font.BOLD;
	
	/** The frame label weight. */
	public static final int FRAME_LABEL_WEIGHT = Font.PLAIN;
	
	/** The frame field weight. */
	public static final int FRAME_FIELD_WEIGHT = Font.PLAIN;
	
	/** The searchbutton weight. */
	public static final int SEARCHBUTTON_WEIGHT = Font.PLAIN;
	
	/** The tab label weight. */
	public static final int TAB_LABEL_WEIGHT = Font.PLAIN;
	
	/** The table data weight. */
	public static final int TABLE_DATA_WEIGHT = Font.PLAIN;
	
	/** The table column header weight. */
	public static final int TABLE_COLUMN_HEADER_WEIGHT = Font.PLAIN;
	
	/** The element title weight. */
	public static final int ELEMENT_TITLE_WEIGHT = Font.PLAIN;
	
	/** The element data weight. */
	public static final int ELEMENT_DATA_WEIGHT = Font.PLAIN;
	
	/** The article title_1 weight. */
	public static final int ARTICLE_TITLE_1_WEIGHT = Font.BOLD;
	
	/** The article title_2 weight. */
	public static final int ARTICLE_TITLE_2_WEIGHT = Font.BOLD;
	
	/** The article title_3 weight. */
	public static final int ARTICLE_TITLE_3_WEIGHT = Font.PLAIN;
	
	/** The frame header font. */
	public static final String FRAME_HEADER_FONT = "Arial";
	
	/** The frame label font. */
	public static final String FRAME_LABEL_FONT = "Arial";
	
	/** The frame field font. */
	public static final String FRAME_FIELD_FONT = "";
	
	/** The searchbutton font. */
	public static final String SEARCHBUTTON_FONT = "";
	
	/** The tab label font. */
	public static final String TAB_LABEL_FONT = "";
	
	/** The table data font. */
	public static final String TABLE_DATA_FONT = "";
	
	/** The table column header font. */
	public static final String TABLE_COLUMN_HEADER_FONT = "";
	
	/** The element title font. */
	public static final String ELEMENT_TITLE_FONT = "";
	
	/** The element data font. */
	public static final String ELEMENT_DATA_FONT = "";
	
	/** The article title_1 font. */
	public static final String ARTICLE_TITLE_1_FONT = "Arial";
	
	/** The article title_2 font. */
	public static final String ARTICLE_TITLE_2_FONT = "Arial";
	
	/** The article title_3 font. */
	public static final String ARTICLE_TITLE_3_FONT = "";
	
	/** The frame header size (big). */
	public static final int FRAME_HEADER_SIZE = 10;
	
	/** The frame label size (big). */
	public static final int FRAME_LABEL_SIZE = 10;
	
	/** The frame field size (big). */
	public static final int FRAME_FIELD_SIZE = 10;
	
	/** The searchbutton size. */
	public static final int SEARCHBUTTON_SIZE = 10;
	
	/** The tab label size. */
	public static final int TAB_LABEL_SIZE = 10;
	
	/** The table data size. */
	public static final int TABLE_DATA_SIZE = 10;
	
	/** The table column header size. */
	public static final int TABLE_COLUMN_HEADER_SIZE = 10;
	
	/** The element title size. */
	public static final int ELEMENT_TITLE_SIZE = 10;
	
	/** The element data size. */
	public static final int ELEMENT_DATA_SIZE = 10;
	
	/** The article title_1 size. */
	public static final int ARTICLE_TITLE_1_SIZE = 14;
	
	/** The article title_2 size. */
	public static final int ARTICLE_TITLE_2_SIZE = 12;
	
	/** The article title_3 size. */
	public static final int ARTICLE_TITLE_3_SIZE = 10;
	
	/** The wait cursor. */
	public static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);
	
	/** The default cursor (set back after wait cursor). */
	public static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
	
	/** The default button insets. */
	public static final Insets DEFAULT_BUTTON_INSETS = new Insets(2, 2, 2, 2);
	
	/** The default font. */
	public static final Font DEFAULT_FONT = new JLabel().getFont();
	
}
