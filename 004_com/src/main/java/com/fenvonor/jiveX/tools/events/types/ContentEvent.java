/*
 * Event in the VB_Client_Connection group, marked for immediate sending, that carries optional
 * content: a list of ItemInfo entries, a text and an index.
 */
package com.fenvonor.jiveX.tools.events.types;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.tools.events.item.ItemInfo;

import java.util.ArrayList;

public class ContentEvent 
  extends RVEvent<ContentEvent.ContentEventType> {

  public enum ContentEventType implements RVEventType {
    DYNAMIC_CONTENT, ACTION_TRIGGERED, BUTTON_INITIALIZED
  }
  
  /**
   * All three payload fields start unset (items and text null, index 0), so receivers must check
   * which ones the sender filled in.
   */
  private ArrayList<ItemInfo> items;
  private String text;
  private int index;
  
  public ContentEvent(ContentEventType eventType) {
    super(RVEventGroup.VB_Client_Connection, eventType);
    sendImmediately();
  }

  /**
   * Stores the caller's list itself, so later changes to it show through getItems.
   */
  public void setItems(ArrayList<ItemInfo> items) {
    this.items = items;
  }
  
  public ArrayList<ItemInfo> getItems() {
    return items;
  }
  
  public String getText() {
    return text;
  }
  
  public void setText(String text) {
    this.text = text;
  }
  
  public void setIndex(int idx) {
    this.index = idx;
  }
  
  public int getIndex() {
    return index;
  }
}
