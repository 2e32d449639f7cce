/*
 * Holds one order row as public strings and splits '|'-joined values in setFields according to
 * type. formatColumn hands the parts to OrderLabel, which builds the text for the requested
 * column.
 */
package com.syronex.ui.orderview;

public class OrderRecord6{
	public String market,  account;
    public String date, time;
    public String type, code;
    public String primary, secondary;
    public String extraPrimary, extraSecondary;
    public String detail, detailSecondary;
    public String note, remark;
    public int rangeStart, rangeEnd;
    public String title, hint;
    public String status, price, quantity, amount;
    
    /**
     * Every string passed to OrderLabel starts empty rather than null. market, account and the
     * other fields not assigned here stay null.
     */
    public OrderRecord6(){
        type = new String("");
        code = new String("");
        primary = new String("");
        secondary = new String("");
        extraPrimary = new String("");
        extraSecondary = new String("");
        detail = new String("");
        detailSecondary = new String("");
        note = new String("");
    }
    
    public void setFields(String type, String code, String primary,  String extraPrimary, String detail){
        this.type = type;
        this.code = code;
        this.primary = primary;
        // type must not be null. "O" stores the three values unsplit and leaves the secondary
        // parts as they were, and a type other than O, X or Y stores only type, code and primary.
        if(type.compareTo("O") == 0){
            this.primary = primary;
            this.extraPrimary = extraPrimary;
            this.detail = detail;
        }
        else if(type.compareTo("X") == 0){
            // Each value is split at its first '|': "A|B|C" gives primary "A" and secondary "B|C".
            // With no '|', the whole value is kept and the secondary keeps its earlier content.
            int pos = primary.indexOf("|");
            if(pos != -1){
                this.primary = primary.substring(0, pos);
                secondary = primary.substring(pos + 1, primary.length());
            }
            this.extraPrimary = extraPrimary;
            pos = extraPrimary.indexOf("|");
            if(pos != -1){
                this.extraPrimary = extraPrimary.substring(0, pos);
                extraSecondary = extraPrimary.substring(pos + 1, extraPrimary.length());
            }
            this.detail = detail;
            pos = detail.indexOf("|");
            if(pos != -1){
                this.detail = detail.substring(0, pos);
                detailSecondary = detail.substring(pos + 1, detail.length());
            }
        }
        else if(type.compareTo("Y") == 0){
            // Y splits only primary, and extraPrimary and detail are ignored.
            int pos = primary.indexOf("|");
            if(pos != -1){
                this.primary = primary.substring(0, pos);
                secondary = primary.substring(pos + 1, primary.length());
            }
        }
    }
    
    public String formatColumn(int column){
        // Arguments follow OrderLabel's order, with the detail pair before the extra pair.
        OrderLabel orderLabel = new OrderLabel(type, code, primary, secondary,detail, detailSecondary, extraPrimary, extraSecondary, rangeStart,
                        rangeEnd);
        return orderLabel.buildDisplayName(column);
    }
}
