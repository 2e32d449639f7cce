/*
 * Maps a dialog type code, compared against the codes of five DialogType constants, to a fixed
 * integer; any other code maps to 0. A single eagerly created instance is shared through
 * getInstance.
 */
package com.syronex.dialog;

public class TypeCodeMapper
{
    private static TypeCodeMapper instance = new TypeCodeMapper();
    
    private TypeCodeMapper(){}
    
    public static TypeCodeMapper getInstance(){
		return instance;
	}

    public int mapType(int type)
    {
        if(type == DialogType.NEWS_BROADCAST.getCode()){
            return 30;
        }else if(type == DialogType.SERVICE_DEADLINE.getCode()){
            return 32;
        }else if(type == DialogType.MEMBER_SHIP.getCode()){
            return 33;
        }else if(type == DialogType.PAY_ONLINE.getCode()){
            return 34;
        }else if(type == DialogType.SERVICE_INTRO.getCode()){
            return 59;
        }
        
        return 0;
    }
}
