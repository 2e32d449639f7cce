/*
 * Builds a non-cancelable account and password prompt on top of AlertDialog.Builder and reports
 * the typed values through a callback. create puts a CredentialsView into the builder and adds a
 * positive button. That button's handler reads both fields when it is clicked and passes them,
 * together with the caller's TaskNode, to the CredentialListener. The builder comes back unshown,
 * so the caller still has to build or show it.
 */
package com.syronex.ap.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog asking for account and password.
 */
public class AccountLoginDialog extends AlertDialog.Builder
{
	/**
	 * Private so that instances come only from create, which attaches the view and the button.
	 */
	private AccountLoginDialog( Context context )
	{
		super( context );
	}

	/**
	 * task is never read here; it is only carried through to the listener so the caller can match
	 * the credentials to its request. A null listener is allowed, and the button then just closes
	 * the dialog.
	 */
	public static AccountLoginDialog create( Context context, final TaskNode task, final CredentialListener listener )
	{
		final AccountLoginDialog dlg = new AccountLoginDialog( context );
		final CredentialsView view = new CredentialsView( context );

		dlg.setTitle( "請輸入帳號密碼" ).setCancelable( false ).setView( view ).setPositiveButton(
				"確定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface di, int which )
					{
						// The fields are read when the button is pressed, not when the dialog is
						// built, so the listener receives what the user actually typed.
						if ( listener != null )
							listener.onCredentials( task, view.getAccount(), view.getPassword() );
					}
				} );
		return dlg;
	}

	interface CredentialListener
	{
		void onCredentials( TaskNode task, String account, String password );
	}

	/**
	 * Two horizontal rows stacked vertically, each a label sized to its text followed by an input
	 * whose MATCH_PARENT width fills the rest of the row.
	 */
	private static class CredentialsView extends LinearLayout
	{
		private EditText accountInput;
		private EditText passwordInput;

		public CredentialsView( Context context )
		{
			super( context );
			setOrientation( LinearLayout.VERTICAL );
			setPadding( 10, 10, 10, 10 );

			LinearLayout line1 = new LinearLayout( context );
			line1.setOrientation( LinearLayout.HORIZONTAL );
			addView( line1, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );

			LinearLayout line2 = new LinearLayout( context );
			line2.setOrientation( LinearLayout.HORIZONTAL );
			addView( line2, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );

			TextView hostLabel = new TextView( context );
			hostLabel.setText( "帳號: " );
			line1.addView( hostLabel, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );

			accountInput = new EditText( context );
			accountInput.setText( "" );
			// The account field asks for a numeric keyboard with the decimal flag, so the account
			// is expected to be digits.
			accountInput.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
			line1.addView( accountInput, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );

			TextView portLabel = new TextView( context );
			portLabel.setText( "密碼: " );
			line2.addView( portLabel, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );

			passwordInput = new EditText( context );
			passwordInput.setText( "" );
			// Only masks the characters on screen; getPassword still returns the plain text.
			passwordInput.setTransformationMethod( new PasswordTransformationMethod() );
			line2.addView( passwordInput, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
		}

		/**
		 * Returns an empty string when nothing was typed, because the field starts out as "".
		 */
		public String getAccount()
		{
			return accountInput.getText().toString();
		}

		public String getPassword()
		{
			return passwordInput.getText().toString();
		}
	}
}
