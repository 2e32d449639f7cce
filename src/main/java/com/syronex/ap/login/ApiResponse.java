/*
 * Holds a parsed server reply as a result code string plus a text message looked up from a table
 * kept by each response type. A parser feeds each key/value pair to apply. Every subclass matches
 * the "Value" key case-insensitively, stores it as the result code and at once resolves it through
 * lookupMessage against its own getMessageTable. Some subclasses also capture extra keys such as
 * account, password or confirm code. isFailure counts any code starting with N or n as a failure,
 * while the byte code and set flag are filled separately through setCodeAndMessage and setCode.
 */
package com.syronex.ap.login;

/**
 * Parent class of all API Response.
 */
public abstract class ApiResponse
{
	/**
	 * Numeric code kept apart from the string value; apply never touches it.
	 */
	private byte code;
	private boolean set;
	private String value;
	private String message;

	/**
	 * Unlike setCode, this also raises the set flag and overwrites any message that apply looked
	 * up earlier.
	 */
	public void setCodeAndMessage( byte code, String message )
	{
		this.code = code;
		this.set = true;
		this.message = message;
	}

	/**
	 * Leaves set and message untouched, so isSet stays false if only this is called.
	 */
	public void setCode( byte code )
	{
		this.code = code;
	}

	public byte getCode()
	{
		return code;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * @return true once {@link #setCodeAndMessage(byte, String)} has been called
	 */
	public boolean isSet()
	{
		return set;
	}

	/**
	 * Get message description.
	 * 
	 * @return
	 */
	public String getMessage()
	{
		return message;
	}

	protected void setMessage( String message )
	{
		this.message = message;
	}

	protected void setValue( String value )
	{
		this.value = value;
	}

	/**
	 * @return true: if Fail
	 */
	public boolean isFailure()
	{
		// Only the first character is checked: "N12" and "nn" are failures, while "0", "1", an
		// empty string and null are not.
		return value != null && value.length() > 0
				&& ( value.charAt( 0 ) == 'N' || value.charAt( 0 ) == 'n' );
	}

	/**
	 * Called once per key/value pair; keys a subclass does not recognize are ignored, and a
	 * repeated "Value" key replaces the earlier code and message.
	 */
	public abstract void apply( String key, String value );

	/**
	 * Linear scan with an exact, case-insensitive match, so "n2" finds the N2 entry but "N10"
	 * matches only N10, never N1. Null, empty or unknown codes give an empty string rather than
	 * null, so getMessage is non-null once apply has handled a Value key.
	 */
	protected String lookupMessage( String code )
	{
		if ( code == null || code.length() < 1 )
			return "";

		ResultEntry[] rt = getMessageTable();
		for ( int cx = 0; cx < rt.length; cx++ )
		{
			if ( code.compareToIgnoreCase( rt[cx].code ) == 0 )
				return rt[cx].message;
		}

		return "";
	}

	/**
	 * Called on every lookup, and each implementation here builds a new array per call.
	 */
	protected abstract ResultEntry[] getMessageTable();

	/**
	 * Private, yet still usable by the nested subclasses because they sit inside the same
	 * top-level class.
	 */
	private static class ResultEntry
	{
		public final String code;
		public final String message;

		public ResultEntry( String code, String message )
		{
			this.code = code;
			this.message = message;
		}
	}

	/**
	 * Result of account registration.
	 *
	 */
	public static class RegisterResponse extends ApiResponse
	{
		@Override
		public void apply( String name, String value )
		{
			// Storing the raw code and its text in one step keeps getValue and getMessage in
			// agreement after this branch.
			if ( "Value".compareToIgnoreCase( name ) == 0 )
			{
				setValue( value );
				setMessage( lookupMessage( value ) );
			}
		}

		@Override
		protected ResultEntry[] getMessageTable()
		{
			return new ResultEntry[]
			{
					new ResultEntry( "0", "註冊成功。" ),
					new ResultEntry( "N0", "登入系統失敗。" ),
					new ResultEntry( "N1", "接收資料有誤。" ),
					new ResultEntry( "N2", "查詢資料失敗。" ),
					new ResultEntry( "N3", "查詢舊帳號有誤。" ),
					new ResultEntry( "N4", "手機號碼錯誤。" ),
					new ResultEntry( "N5", "帳號錯誤。" ),
					new ResultEntry( "N6", "查詢/註冊新帳號有誤。" ),
					new ResultEntry( "N7", "移轉期限至新帳號失敗。" ),
					new ResultEntry( "N8", "舊帳號退租失敗。" ),
					new ResultEntry( "N9", "查詢驗證碼失敗。" ),
					new ResultEntry( "N10", "驗證碼錯誤 。" ),
					new ResultEntry( "N11", "回覆驗證碼逾時。" ),
					new ResultEntry( "N12", "修改Wifi MAC / IMSI碼失敗。" ),
					new ResultEntry( "NN", "系統異常。" ),
			};
		}
	}

	/**
	 * Result of checking whether the member is registered.
	 *
	 */
	public static class MemberCheckResponse extends ApiResponse
	{
		@Override
		public void apply( String name, String value )
		{
			if ( "Value".compareToIgnoreCase( name ) == 0 )
			{
				setValue( value );
				setMessage( lookupMessage( value ) );
			}
		}

		@Override
		protected ResultEntry[] getMessageTable()
		{
			return new ResultEntry[]
			{
					new ResultEntry( "0", "新會員未註冊。" ),
					new ResultEntry( "1", "您已註冊會員。" ),
					new ResultEntry( "N0", "登入系統失敗。" ),
					new ResultEntry( "N1", "接收資料有誤。" ),
					new ResultEntry( "N2", "查詢資料失敗。" ),
					new ResultEntry( "N3", "此Mac的帳號與傳遞資料不符。" ),
					new ResultEntry( "NN", "系統異常。" ),
			};
		}
	}

	/**
	 * Apply Account Login Information.
	 * 
	 */
	static class AccountApplyResponse extends ApiResponse
	{
		/**
		 * Start as empty strings, so the getters return "" rather than null when the reply has no
		 * MSTAccount or MSTPassword key.
		 */
		private String account = "";
		private String password = "";

		@Override
		public void apply( String name, String value )
		{
			if ( "Value".compareToIgnoreCase( name ) == 0 )
			{
				setValue( value );
				setMessage( lookupMessage( value ) );
			}
			else if ( "MSTAccount".compareToIgnoreCase( name ) == 0 )
			{
				account = value;
			}
			else if ( "MSTPassword".compareToIgnoreCase( name ) == 0 )
			{
				password = value;
			}
		}

		public String getAccount()
		{
			return account;
		}

		public String getPassword()
		{
			return password;
		}

		@Override
		protected ResultEntry[] getMessageTable()
		{
			return new ResultEntry[]
			{
					new ResultEntry( "0", "帳號與密碼申請成功,將自動導入。" ),
					new ResultEntry( "N0", "登入系統失敗。" ),
					new ResultEntry( "N1", "MAC 或 IMSI 碼錯誤。" ),
					new ResultEntry( "N2", "手機號碼錯誤。" ),
					new ResultEntry( "N3", "新增發送帳密紀錄失敗。" ),
					new ResultEntry( "N5", "寫帳密至AS失敗。" ),
					new ResultEntry( "N6", "寫入 AS 客戶資料失敗。" ),
					new ResultEntry( "NN", "系統異常。" ),
			};
		}
	}

	/**
	 * Result of acquiring Confirm Code.
	 * 
	 */
	public static class ConfirmCodeResponse extends ApiResponse
	{
		/**
		 * Null until a ConfirmCode key arrives, and it is stored whatever Value reports, so check
		 * isFailure before using it.
		 */
		private String confirmCode;

		@Override
		public void apply( String name, String value )
		{
			if ( "Value".compareToIgnoreCase( name ) == 0 )
			{
				setValue( value );
				setMessage( lookupMessage( value ) );
			}
			else if ( "ConfirmCode".compareToIgnoreCase( name ) == 0 )
			{
				confirmCode = value;
			}
		}

		/**
		 * Get confirm code. Return value is meaningless unless it is successful.
		 * 
		 * @return Confirm code
		 */
		public String getConfirmCode()
		{
			return confirmCode;
		}

		@Override
		protected ResultEntry[] getMessageTable()
		{
			return new ResultEntry[]
			{
					new ResultEntry( "0", "申請接受成功。" ),
					new ResultEntry( "N0", "登入系統失敗。" ),
					new ResultEntry( "N1", "MAC or IMSI碼 錯誤。" ),
					new ResultEntry( "N2", "手機號碼錯誤。" ),
					new ResultEntry( "N3", "新增發送帳密記錄失敗。" ),
					new ResultEntry( "N5", "寫帳密至AS失敗。" ),
					new ResultEntry( "N6", "寫入AS客戶資料失敗。" ),
					new ResultEntry( "NN", "系統異常。" ),
			};
		}
	}

	/**
	 * Result of changing the password.
	 *
	 */
	public static class ChangePasswordResponse extends ApiResponse
	{
		@Override
		public boolean isFailure()
		{
			// Adds code "1" to the N-prefix rule; the comparison is exact and case-sensitive, and
			// a null value yields false.
			return super.isFailure() || "1".equals( getValue() );
		}

		@Override
		public void apply( String name, String value )
		{
			if ( "Value".compareToIgnoreCase( name ) == 0 )
			{
				setValue( value );
				setMessage( lookupMessage( value ) );
			}
		}

		@Override
		protected ResultEntry[] getMessageTable()
		{
			// Code "1" has a failure text here, so isFailure() is overridden to report it as a
			// failure even though it does not start with 'N'.
			return new ResultEntry[]
			{
					new ResultEntry( "0", "修改成功。" ),
					new ResultEntry( "1", "修改失敗。" ),
					new ResultEntry( "N0", "登入系統失敗。" ),
					new ResultEntry( "N1", "接收資料有誤。" ),
					new ResultEntry( "N2", "查詢資料失敗/查無帳號。" ),
					new ResultEntry( "NN", "系統異常。" ),
			};
		}
	}

	/**
	 * Reads the same keys as AccountApplyResponse but resolves codes against its own table, where
	 * "0" means there is no earlier application record.
	 */
	static class NoApplyResponse extends ApiResponse
	{
		private String account = "";
		private String password = "";

		@Override
		public void apply( String name, String value )
		{
			if ( "Value".compareToIgnoreCase( name ) == 0 )
			{
				setValue( value );
				setMessage( lookupMessage( value ) );
			}
			else if ( "MSTAccount".compareToIgnoreCase( name ) == 0 )
			{
				account = value;
			}
			else if ( "MSTPassword".compareToIgnoreCase( name ) == 0 )
			{
				password = value;
			}
		}

		public String getAccount()
		{
			return account;
		}

		public String getPassword()
		{
			return password;
		}

		@Override
		protected ResultEntry[] getMessageTable()
		{
			return new ResultEntry[]
			{
					new ResultEntry( "0", "全新此無申請紀錄(可申請)。" ),
					new ResultEntry( "N0", "登入系統失敗。" ),
					new ResultEntry( "N1", "接收資料有誤。" ),
					new ResultEntry( "N2", "查詢資料失敗。" ),
					new ResultEntry( "N3", "此Mac的帳號與傳遞資料不符。" ),
					new ResultEntry( "NN", "系統異常。" ),
			};
		}
	}
}
