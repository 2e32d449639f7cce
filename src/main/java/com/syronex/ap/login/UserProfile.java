/*
 * Mutable record of a user's account type, status, version, name, phone and note, filled by one
 * call to initialize, with token and nickname set separately afterward. Subclasses add fields on
 * top of this. NameInfo adds first and last name, and ContactDetails adds email, mobile and
 * address. The four remaining subclasses add nothing beyond the base type.
 */
package com.syronex.ap.login;

public class UserProfile
{
	private TaskNode accountType;
	private byte status;
	private int version;
	private String userName;
	private String phone;
	private String token;
	/**
	 * Stays null until setNickname is called, while note starts as an empty string; initialize
	 * replaces note but leaves nickname and token untouched.
	 */
	private String nickname = null;
	private String note = "";

	/**
	 * Can be called again to overwrite all six fields at once; passing null for note replaces the
	 * empty default.
	 */
	public void initialize( TaskNode type, byte status, int version, String userName, String phone, String note )
	{
		this.accountType = type;
		this.status = status;
		this.version = version;
		this.userName = userName;
		this.phone = phone;
		this.note = note;
	}

	public byte getStatus()
	{
		return status;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPhone()
	{
		return phone;
	}

	public int getVersion()
	{
		return version;
	}

	public TaskNode getAccountType()
	{
		return accountType;
	}

	public void setToken( String token )
	{
		this.token = token;
	}

	public String getToken()
	{
		return token;
	}

	public void setNickname( String nick )
	{
		nickname = nick;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getNote()
	{
		return note;
	}

	public static class NameInfo extends UserProfile
	{
		private String firstName;
		private String lastName;

		public void setFirstName( String value )
		{
			firstName = value;
		}

		public String getFirstName()
		{
			return firstName;
		}

		public void setLastName( String value )
		{
			lastName = value;
		}

		public String getLastName()
		{
			return lastName;
		}
	}

	public static class ContactDetails extends UserProfile
	{
		private String email;
		private String mobile;
		private String address;

		public void setEmail( String value )
		{
			email = value;
		}

		public String getEmail()
		{
			return email;
		}

		public void setMobile( String value )
		{
			mobile = value;
		}

		public String getMobile()
		{
			return mobile;
		}

		public void setAddress( String value )
		{
			address = value;
		}

		public String getAddress()
		{
			return address;
		}
	}

	public static class SubscriberProfile extends UserProfile
	{
	}

	static class LegacyProfile extends UserProfile
	{
	}

	static class PendingProfile extends UserProfile
	{
	}

	public static class GuestProfile extends UserProfile
	{
	}
}
