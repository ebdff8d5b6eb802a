package neo.client.managers;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

/**
 * State names are the lowercase strings below. Icon files combine a size prefix (S, M, L, XL) with
 * a state number, from 0 for deleted up to 4 for published.
 */
public interface StateManager {
  String DELETED = "deleted";
  String DRAFT = "draft";
  String SUBMITTED = "submitted";
  String APPROVED = "approved";
  String PUBLISHED = "published";

  /**
   * Only the S and XL sizes have the _1 variant, used for published but not active.
   */
  String S_ICON_DELETED = "S_state0.gif";
  String S_ICON_DRAFT = "S_state1.gif";
  String S_ICON_SUBMITTED = "S_state2.gif";
  String S_ICON_APPROVED = "S_state3.gif";
  String S_ICON_PUBLISHED = "S_state4.gif";
  String S_ICON_PUBLISHED_NOTACTIVE = "S_state4_1.gif";
  String M_ICON_DELETED = "M_state0.gif";
  String M_ICON_DRAFT = "M_state1.gif";
  String M_ICON_SUBMITTED = "M_state2.gif";
  String M_ICON_APPROVED = "M_state3.gif";
  String M_ICON_PUBLISHED = "M_state4.gif";
  String L_ICON_DELETED = "L_state0.gif";
  String L_ICON_DRAFT = "L_state1.gif";
  String L_ICON_SUBMITTED = "L_state2.gif";
  String L_ICON_APPROVED = "L_state3.gif";
  String L_ICON_PUBLISHED = "L_state4.gif";
  String XL_ICON_DELETED = "XL_state0.gif";
  String XL_ICON_DRAFT = "XL_state1.gif";
  String XL_ICON_SUBMITTED = "XL_state2.gif";
  String XL_ICON_APPROVED = "XL_state3.gif";
  String XL_ICON_PUBLISHED = "XL_state4.gif";
  String XL_ICON_PUBLISHED_NOTACTIVE = "XL_state4_1.gif";

  /**
   * return a list containing all states
   */
  List getAllStates();

  /**
   * return a list containing only the journalist states
   */
  List getJournalistStates();

  /**
   * return a list containing all states as StateObject instances
   */
  Collection getAllStatesAsStateObjects();

  /**
   * return a list containing only the journalist states as StateObject instances
   */
  Collection getJournalistStatesAsStateObjects();

  /**
   * return language specific represantation for state string
   */
  String getLanguageSpesificState(String state);

  /**
   * return small state icon
   */
  Icon getSmallStateIcon(String state);

  /**
   * return big state icon
   */
  Icon getBigStateIcon(String state);
}
