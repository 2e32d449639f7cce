/*
 * Static helpers that configure EditText fields and perform small conversions. The setup routines
 * set single-line mode, password masking and a length filter, then pick a key listener and one of
 * several static TextWatcher instances by an integer mode. Each watcher records the range of newly
 * inserted characters in onTextChanged, and afterTextChanged deletes that range when the whole
 * text breaks the watcher's rule. Other helpers build date strings, mask or reformat text, shrink
 * a message's text size until it fits, map currency codes to names and validate identity numbers.
 * Three methods fill a single-entry CR_REQUEST_ACCOUNT_LIST and pass it to
 * ContractReturnApi.AccountList.
 */
package com.syronex.ui.database;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.syronex.kernel.serviceapi.CR_REQUEST_ACCOUNT_LIST;
import com.syronex.kernel.serviceapi.ContractReturnApi;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.ui.orderview.SequenceEntry;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextInputUtil {
   /**
    * Applies the password settings, then the length filter, then branches on inputtype. Mode 0 is
    * plain alphanumeric text. Modes 1, 3 and 6 are unsigned decimals with at most four characters
    * after the point. Mode 2 is positive whole numbers, mode 4 is a digit key listener with no
    * watcher, mode 5 is signed decimals, and mode 7 is visible text with decimalWatcher detached.
    * Any other value keeps only the single-line, password and length settings.
    */
   public static void setupEditText(EditText edit,boolean password,int maxlength,int inputtype)
   {
       edit.setSingleLine(true);
       if(password) {
           edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
           edit.setTransformationMethod(new PasswordTransformationMethod());
       }

       setMaxLength(edit,maxlength);

       if(inputtype == 0)
       {
           if(!password)
           {
               edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
           }
           // Removing symbolWatcher first means a field set up earlier by setupEditTextBasic ends
           // up with only alnumWatcher's stricter character set.
           edit.removeTextChangedListener(symbolWatcher);
           edit.addTextChangedListener(alnumWatcher);
       }
       else if(inputtype == 1)
       {
           setDigitsOnly(edit);
           edit.addTextChangedListener(decimalWatcher);
       }
       else if(inputtype == 2)
       {
           // setDigitsOnly still lets a dot through the keyboard, and positiveIntWatcher's
           // digit-only check deletes it.
           setDigitsOnly(edit);
           edit.addTextChangedListener(positiveIntWatcher);
       }
       else if(inputtype == 3)
       {
           setDigitsOnly(edit);
           edit.addTextChangedListener(decimalWatcherCopy);
       }
       else if(inputtype == 4)
       {
           setDigitsOnly(edit);
       }
       else if(inputtype == 5)
       {
           // Mode 5 is the only branch whose key listener accepts a minus sign.
           setDigitsWithSign(edit);
           edit.addTextChangedListener(negativeDecimalWatcher);
       }
       else if(inputtype == 6)
       {
           setDigitsOnly(edit);
           edit.addTextChangedListener(decimalWatcher3);
       }
       else if(inputtype == 7)
       {
           if(!password) {
               edit.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
           }
           // Mode 7 only detaches decimalWatcher, so any other watcher attached by an earlier call
           // stays on the field.
           edit.removeTextChangedListener(decimalWatcher);
       }
   }

    /**
     * Runs the same single-line, password and length steps as setupEditText. Mode 0 attaches
     * symbolWatcher instead of alnumWatcher, so the symbols !@#$%^&*() are accepted as well. Any
     * other inputtype gets no key listener and no watcher.
     */
    static public void setupEditTextBasic(EditText edit,boolean password,int maxlength,int inputtype)
    {
        edit.setSingleLine(true);
        if(password) {
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edit.setTransformationMethod(new PasswordTransformationMethod());
        }

        setMaxLength(edit,maxlength);
        if(inputtype == 0)
        {
            edit.removeTextChangedListener(alnumWatcher);
            edit.addTextChangedListener(symbolWatcher);
        }
    }

    public static void setMaxLength(EditText edit,int length)
    {
        // Replaces the whole filter array, so any filters set earlier on the field are dropped. A
        // length of 0 admits no text.
        edit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(length) });
    }

    /**
     * One static instance serves every field it is attached to. valid, s and e carry the verdict
     * and the inserted range from onTextChanged to the afterTextChanged of the same edit. The
     * parameter named s shadows the field, which is why the range is written through this.
     */
    public static TextWatcher alnumWatcher = new TextWatcher() {
        boolean valid = true;
        int s = 0;
        int e = 0;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // count is the number of characters inserted. A pure deletion (count 0) is always
            // accepted.
            if(count > 0)
            {
                this.s = start;
                this.e = start + count;
                // The pattern is tested against the whole text, not only the inserted part.
                // Example: with text ab, pasting c# at 2 gives start 2 and count 2, so the range
                // is 2..4, and the # marks the edit invalid.
                Pattern p = Pattern.compile("[^a-zA-Z0-9]");
                Matcher m = p.matcher(s);
                if(m.find())
                {
                    valid=false;
                }
                else
                {
                    valid=true;
                }
            }
            else
                valid=true;

        }
        @Override
        public void afterTextChanged(Editable s) {
            if(!valid)
            {
                // Deletes only the inserted range, which restores ab in the example. The delete
                // fires this watcher again with count 0, which resets valid to true, so the nested
                // afterTextChanged does nothing.
                s.delete(this.s,this.e);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}
    };

    /**
     * Uses the same mechanics as alnumWatcher, but its allowed set adds !@#$%^&*(). It keeps its
     * own valid, s and e.
     */
    public static TextWatcher symbolWatcher = new TextWatcher() {
        boolean valid = true;
        int s = 0;
        int e = 0;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if(count > 0)
            {
                this.s = start;
                this.e = start + count;
                Pattern p = Pattern.compile("[^a-zA-Z0-9!@#$%^&*()]");
                Matcher m = p.matcher(s);
                if(m.find())
                {
                    valid=false;
                }
                else
                {
                    valid=true;
                }
            }
            else
                valid=true;

        }
        @Override
        public void afterTextChanged(Editable s) {
            if(!valid)
            {
                s.delete(this.s,this.e);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}
    };

    /**
     * Rejects any character other than a digit or a dot, then limits how far an insertion may
     * reach past the first dot.
     */
    public static TextWatcher decimalWatcher = new TextWatcher() {
        boolean valid = true;
        int s = 0;
        int e = 0;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if(count > 0)
            {
                this.s = start;
                this.e = start + count;


                Pattern p = Pattern.compile("[^0-9.]");
                Matcher m = p.matcher(s);
                if(m.find())
                {
                    valid=false;
                }
                else
                {

                    // t is the first dot, and e-(t+1) counts characters from just after it to the
                    // end of the insertion. Example: in 1.2345, typing 6 at 6 gives e 7 and t 1,
                    // and 7-2 is 5, which exceeds 4, so the 6 is removed. An insertion left of the
                    // dot leaves t+1 at or beyond e and always passes.
                    int t = s.toString().indexOf(".");

                    if(t!=-1&&t+1<this.e)
                    {

                        if(this.e-(t+1)>4)
                            valid=false;
                        else
                            valid=true;
                    }
                    else
                        valid=true;
                }
            }
            else
                valid=true;

        }
        @Override
        public void afterTextChanged(Editable s) {
            if(!valid)
            {
                s.delete(this.s,this.e);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}
    };

    /**
     * Follows the same rules as decimalWatcher, including the four-place limit, as a separate
     * instance with its own range state. Mode 6 uses it.
     */
    public static TextWatcher decimalWatcher3 = new TextWatcher() {
        boolean valid = true;
        int s = 0;
        int e = 0;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if(count > 0)
            {
                this.s = start;
                this.e = start + count;


                Pattern p = Pattern.compile("[^0-9.]");
                Matcher m = p.matcher(s);
                if(m.find())
                {
                    valid=false;
                }
                else
                {

                    int t = s.toString().indexOf(".");

                    if(t!=-1&&t+1<this.e)
                    {

                        if(this.e-(t+1)>4)
                            valid=false;
                        else
                            valid=true;
                    }
                    else
                        valid=true;
                }
            }
            else
                valid=true;

        }
        @Override
        public void afterTextChanged(Editable s) {
            if(!valid)
            {
                s.delete(this.s,this.e);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}
    };


    /**
     * Accepts only text that is all digits and whose value is above zero. Mode 2 uses it.
     */
    public static TextWatcher positiveIntWatcher = new TextWatcher() {
        boolean valid = true;
        int s = 0;
        int e = 0;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if(count > 0)
            {
                this.s = start;
                this.e = start + count;

                Pattern p = Pattern.compile("[^0-9]");
                Matcher m = p.matcher(s);
                if(m.find())
                {
                    valid=false;
                }
                else
                {
                    // Parses the whole text, not the insertion. A lone 0 typed into an empty field
                    // therefore gives 0 and is removed, while typing 1 then 0 gives 10 and is
                    // kept.
                    Long v = Long.parseLong(s.toString());
                    if(v>0)
                        valid=true;
                    else
                        valid=false;
                }
            }
            else
                valid=true;

        }
        @Override
        public void afterTextChanged(Editable s) {
            if(!valid)
            {
                s.delete(this.s,this.e);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}
    };




    /**
     * Follows the same rules as decimalWatcher, kept as a separate instance with its own range
     * state. Mode 3 uses it.
     */
    public static TextWatcher decimalWatcherCopy = new TextWatcher() {
        boolean valid = true;
        int s = 0;
        int e = 0;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if(count > 0)
            {
                this.s = start;
                this.e = start + count;


                Pattern p = Pattern.compile("[^0-9.]");
                Matcher m = p.matcher(s);
                if(m.find())
                {
                    valid=false;
                }
                else
                {

                    int t = s.toString().indexOf(".");

                    if(t!=-1&&t+1<this.e)
                    {

                        if(this.e-(t+1)>4)
                            valid=false;
                        else
                            valid=true;
                    }
                    else
                        valid=true;
                }
            }
            else
                valid=true;

        }
        @Override
        public void afterTextChanged(Editable s) {
            if(!valid)
            {
                s.delete(this.s,this.e);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}
    };

    public static TextWatcher negativeDecimalWatcher = new TextWatcher() {
        boolean valid = true;
        int s = 0;
        int e = 0;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if(count > 0)
            {
                this.s = start;
                this.e = start + count;


                // Matches only a minus directly followed by something other than a digit or a dot,
                // so two adjacent minus signs are rejected. A lone minus, -.5 or 5-3 passes this
                // check and then meets the same four-place limit as decimalWatcher.
                Pattern p = Pattern.compile("[-][^0-9.]");
                Matcher m = p.matcher(s);
                if(m.find())
                {
                    valid=false;
                }
                else
                {

                    int t = s.toString().indexOf(".");

                    if(t!=-1&&t+1<this.e)
                    {

                        if(this.e-(t+1)>4)
                            valid=false;
                        else
                            valid=true;
                    }
                    else
                        valid=true;
                }
            }
            else
                valid=true;

        }
        @Override
        public void afterTextChanged(Editable s) {
            if(!valid)
            {
                s.delete(this.s,this.e);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}
    };


    /**
     * DigitsKeyListener(false, true) means no sign but a decimal point allowed, so the field
     * accepts digits and a dot.
     */
    public static void setDigitsOnly(EditText edit)
    {
        edit.setKeyListener(new DigitsKeyListener(false,true));
    }

    /**
     * Accepts a sign and a decimal point as well as digits.
     */
    public static void setDigitsWithSign(EditText edit)
    {
        edit.setKeyListener(new DigitsKeyListener(true,true));
    }




    /**
     * Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and the +1. The year then
     * has 1911 subtracted and is zero-padded to three digits, followed by a two-digit month and
     * day. All values come from the default time zone.
     */
    static public String getRocDateString()
    {
        Date d=new Date();
        return String.format("%03d%02d%02d",d.getYear()+1900-1911,d.getMonth()+1,d.getDate());
    }

    static public int getTodayAsInt()
    {
        Date d=new Date();
        // Packs the date into one int as year*10000 + month*100 + day, so a later day always
        // compares larger.
        return (d.getYear()+1900)*10000 + (d.getMonth()+1)*100 + (d.getDate());
    }

    static public String getTradeDateString()
    {
        // Passes a request with ServiceID 1 to RTStockDataInfo.GetStockDate and reads wTradeDay
        // after the call. A value not above 19000101 falls back to today's date, computed the same
        // way as getTodayAsInt.
        STOCK_DATA_TRADEDATE sd=new STOCK_DATA_TRADEDATE();
        sd.ServiceID=1;
        RTStockDataInfo.GetStockDate(sd);
        String dt;
        if(sd.wTradeDay>19000101)
            dt=String.valueOf(sd.wTradeDay);
        else
        {
            Date d=new Date();
            dt=String.valueOf((d.getYear()+1900)*10000 + (d.getMonth()+1)*100 + (d.getDate()));
        }
        return dt; // yyyymmdd
    }

    /**
     * Overwrites indices 4 to 6 with '*', so ABCDEFGHIJ becomes ABCD***HIJ. A shorter string
     * throws at the first missing index and the empty catch ends the masking there: 12345 becomes
     * 1234*, and four characters or fewer come back unchanged. A null argument throws before the
     * try.
     */
    public static String maskMiddleChars(String s)
    {
        char[] a=s.toCharArray();
        try {
            for(int i=4;i<=6;i++)
            {
                a[i]='*';
            }
        }
        catch (Exception e)
        {
        }
        return String.valueOf(a);
    }

    /**
     * Lowers the size one step at a time from textsize until the scaled size times lines is below
     * width. Because the limit check runs before the decrement, the smallest size tried is one
     * below min_textsize. Example: textsize 20 gives a minimum of 15, so sizes 20 down to 15 are
     * tried, and if 14 still fails the message is broken.
     */
    public static BrokerStatus wrapText(int textsize,int lines,int width,String msg)
    {
        BrokerStatus r=new BrokerStatus();
        int min_textsize=(int)(textsize*0.75);
        int true_textsize=textsize;
        int ts;
        while (true)
        {
            ts=(int)ScreenScaleManager.getInstance().getTextSize(true_textsize);
            if(ts*lines<width)
            {
                break;
            }
            if(true_textsize<min_textsize)
            {
                // insert a line break after the characters that fit in the width
                r.connected=true;
                // lw is the number of characters of size ts that fit in width, plus one. Example:
                // width 100 and ts 14 give lw 8, so a 12-character message gets a newline after
                // its eighth character.
                int lw=width/ts+1;
                if(lw<msg.length())
                    msg=new StringBuffer().append(msg).insert(lw,"\n").toString();
                break;
            }
            true_textsize=true_textsize-1;
        }

        // The result reuses BrokerStatus: message holds the possibly wrapped text and code holds
        // the last scaled size computed.
        r.message=msg;
        r.code=ts;
        return r;

    }

    static public void changePassword(String broker,String account,String password)
    {

        // Sends one account entry with uSubOption 1 and the given password as both the old and the
        // new password. bChangFlag is false, uType is 3 and uGCM is 1. A non-numeric account makes
        // parseInt throw before anything is sent.
        CR_REQUEST_ACCOUNT_LIST r = new CR_REQUEST_ACCOUNT_LIST();
        r.uCount = 1;
        r.mAccountList[0].uSubOption = 1; // subscribe
        r.mAccountList[0].uBrokerInternalID = 0;
        r.mAccountList[0].uIDHead = 0;
        r.mAccountList[0].uAccount = Integer.parseInt(account);
        r.mAccountList[0].sBrokerID = broker;
        r.mAccountList[0].bChangFlag = false;
        // The (byte) cast keeps only the low eight bits, so a password longer than 127 characters
        // gives a negative length.
        r.mAccountList[0].uOldPwdLen = (byte)password.length();
        r.mAccountList[0].uNewPwdLen = (byte)password.length();
        r.mAccountList[0].sOldPwd = password;
        r.mAccountList[0].sNewPwd = password;
        r.mAccountList[0].uType = 3;
        r.mAccountList[0].uGCM = 1;
        ContractReturnApi.AccountList(r);
    }


    static void queryAccount(String broker,String account)
    {

        // Builds the same single-entry request with uSubOption 3, empty password strings and zero
        // lengths. uType and uGCM are not assigned here, so they keep whatever the new request
        // object holds.
        CR_REQUEST_ACCOUNT_LIST r = new CR_REQUEST_ACCOUNT_LIST();
        r.uCount = 1;
        r.mAccountList[0].uSubOption = 3;
        r.mAccountList[0].uBrokerInternalID = 0;
        r.mAccountList[0].sBrokerID = broker;
        r.mAccountList[0].uIDHead = 0;
        r.mAccountList[0].uAccount = Integer.parseInt(account);
        r.mAccountList[0].bChangFlag = false;
        r.mAccountList[0].uOldPwdLen = 0;
        r.mAccountList[0].uNewPwdLen = 0;
        r.mAccountList[0].sOldPwd = "";
        r.mAccountList[0].sNewPwd = "";
        ContractReturnApi.AccountList(r);
    }

    static public void subscribeAccount(String broker,String account,int type,boolean gcm)
    {
        // Carries no passwords: only the lengths are zeroed, and the password strings are not
        // assigned. uType is the caller's type cast to byte, keeping its low eight bits, and gcm
        // selects uGCM 1 or 0.
        CR_REQUEST_ACCOUNT_LIST r = new CR_REQUEST_ACCOUNT_LIST();
        r.uCount = 1;
        r.mAccountList[0].uSubOption = 1; // subscribe
        r.mAccountList[0].uBrokerInternalID = 0;
        r.mAccountList[0].uIDHead = 0;
        r.mAccountList[0].uAccount = Integer.parseInt(account);
        r.mAccountList[0].sBrokerID = broker;
        r.mAccountList[0].bChangFlag = false;
        r.mAccountList[0].uOldPwdLen = 0;
        r.mAccountList[0].uNewPwdLen = 0;
        r.mAccountList[0].uType = (byte)type;
        if(gcm)
            r.mAccountList[0].uGCM = 1;
        else
            r.mAccountList[0].uGCM = 0;
        ContractReturnApi.AccountList(r);
    }

    // maps the broker class, the side and the order mode to an order flag
    static public int resolveOrderFlag(int bs,String broker,int porder)
    {
        int f=0;
        // A non-numeric broker makes parseInt throw before the class lookup.
        byte tt=BrokerCodes.getBrokerClass(Integer.parseInt(broker));
        // Classes 0 and 2 share one table: f is 2*porder + 1 when bs is 0, and 2*porder otherwise,
        // for porder 0 to 2. Example: bs 0 with porder 1 gives 3, and any other bs with porder 2
        // gives 4. Class 1 ignores bs and yields 1 only for porder 2. Any other class, or a porder
        // outside 0..2 in classes 0 and 2, leaves f at 0.
        if (tt==0)
        {
            if(bs==0)
            {
                if (porder == 0)
                {
                    f = 1;
                } else if (porder == 1)
                {
                    f = 3;
                } else if (porder == 2)
                {
                    f = 5;
                }
            }
            else {
                if (porder == 0)
                {
                    f = 0;
                } else if (porder == 1)
                {
                    f = 2;
                } else if (porder == 2)
                {
                    f = 4;
                }
            }
        }
        else if(tt==1)
        {
            if (porder == 2)
            {
                f = 1;
            }
            else
                f=0;

        }
        else if(tt==2)
        {
            if(bs==0)
            {
                if (porder == 0)
                {
                    f = 1;
                } else if (porder == 1)
                {
                    f = 3;
                } else if (porder == 2)
                {
                    f = 5;
                }
            }
            else
            {
                if (porder == 0)
                {
                    f = 0;
                } else if (porder == 1)
                {
                    f = 2;
                } else if (porder == 2)
                {
                    f = 4;
                }
            }
        }
        return f;
    }



    /**
     * Accepts three shapes: ten characters that pass checkNationalIdChecksum, nine characters made
     * of an uppercase F and eight digits such as F12345678, or eight digits. Lengths outside 8..10
     * fail at once, and a null argument throws. Only the nine-character form requires an uppercase
     * letter; the checksum uppercases its first letter.
     */
    public static boolean isValidNationalId(String Symbol)
    {
        int l=Symbol.length();
        if(l<8||l>10)
            return false;
        if(l==10)
        {
            if(!checkNationalIdChecksum(Symbol))
                return false;
        }
        else if(l==9)
        {
            for(int i=0;i<l;i++)
            {
                if(i==0)
                {
                    if(Symbol.charAt(i)!='F')
                        return false;
                }
                else if(Symbol.charAt(i)<'0'||Symbol.charAt(i)>'9')
                    return false;
            }
        }
        else if(l==8)
        {
            for(int i=0;i<l;i++)
            {
                if(Symbol.charAt(i)<'0'||Symbol.charAt(i)>'9')
                    return false;
            }
        }
        return true;
    }

    /**
     * Requires a letter followed by nine digits, and returns false for anything that throws along
     * the way.
     */
    static boolean checkNationalIdChecksum(String id)
    {
        // the leading letter stands for 10 + its position in this table
        String firstL[] = {"A","B","C","D","E","F","G","H","J","K","L","M","N","P","Q","R","S","T","U","V","X","Y","W","Z","I","O"};
        int n;
        boolean result=false;
        String uid=id;
        String firstStr=String.valueOf(Character.toUpperCase(uid.charAt(0)));
        for(n=0;n<=25;n++)
        {
            if(firstStr.compareTo(firstL[n])==0)
                break;
        }
        // A letter missing from the table makes n -1, so nstr is the single character 9, charAt(1)
        // throws, and the catch leaves result false. A non-digit after the letter fails the same
        // way.
        if(n>25)
            n=-1;
        // The letter's number is split into two digits x and y; letters found in the table give 10
        // to 35, so it always has two digits.
        String nstr=String.valueOf(10+n);
        try {
            int x = Integer.parseInt(String.valueOf(nstr.charAt(0)));
            int y = Integer.parseInt(String.valueOf(nstr.charAt(1)));
            int[] a = new int[11];
            a[0] = x;
            a[1] = y;
            for (int i = 2; i <= 10; i++) {
                a[i] = Integer.parseInt(String.valueOf(uid.charAt(i - 1)));
            }
            int s = 0;
            // The weighted sum is 9*y + 8*d1 + ... + 1*d8, plus x and the last digit d9, and it
            // must end in 0. For A123456789 that is 1 + 0 + 120 + 9 = 130, so it passes.
            for (int i = 1; i <= 9; i++) {
                s += (10 - i) * a[i];
            }
            s += a[0] + a[10];
            if (s % 10 == 0)
                result = true;
        }
        catch(Exception e)
        {
        }
        return result;
    }


    /**
     * Compares case-sensitively and exactly. TWD and NTD map to the same name, as do RMB and CNY.
     * Any other code is returned unchanged, and a null argument throws.
     */
    static public String currencyName(String a)
    {
        String name=a;
        if(a.equals("TWD"))
            name="台幣";
        else if(a.equals("NTD"))
            name="台幣";
        else if(a.equals("RMB"))
            name="人民幣";
        else if(a.equals("CNY"))
            name="人民幣";
        else if(a.equals("JPY"))
            name="日圓";
        else if(a.equals("HKD"))
            name="港幣";
        else if(a.equals("ZAR"))
            name="南非幣";
        else if(a.equals("USD"))
            name="美元";
        else if(a.equals("AUD"))
            name="澳幣";
        else if(a.equals("EUR"))
            name="歐元";
        else if(a.equals("GBP"))
            name="英鎊";
        else if(a.equals("NZD"))
            name="紐西蘭幣";
        return name;
    }

    /**
     * Divides timestamp by 10 while it ends in zero and lowers count by one per step, stopping
     * once count reaches 2. Example: timestamp 1500 with count 4 becomes 150 with 3, then 15 with
     * 2, and stops there. A timestamp of 0 is always divisible, so it runs until count is 2.
     */
    static public void trimScale(SequenceEntry b)
    {
        if(b.count>0)
        {
            while ( 2 < b.count  && (b.timestamp  % 10)==0)
            {
                b.timestamp=b.timestamp/10;
                b.count--;
            }
        }
    }

    static public String trimTrailingZeros(String t)
    {
        String s=t;
        // Only strings with a dot after their first character are changed, so 100 keeps its zeros
        // and .50 is returned as is.
        if(t.indexOf(".")>0) {
            // The reluctant 0+? anchored at $ still removes the whole trailing run, because
            // matching starts at the leftmost zero that can reach the end. 1.500 becomes 1.5, and
            // 2.000 becomes 2., whose dot is dropped next to give 2.
            s = t.replaceAll("0+?$", ""); // strip the trailing zeros
            if((s.substring(s.length() - 1)).equals("."))
                s=s.substring(0, s.length() - 1);
        }
        return s;
    }
}
