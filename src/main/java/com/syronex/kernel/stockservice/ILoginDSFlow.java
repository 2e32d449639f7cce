package com.syronex.kernel.stockservice;

// Callbacks of the portal login flow
public interface ILoginDSFlow {
	public void socketConnected();
	public void accountLoginSuccess();
	public void accountReplyServiceExpDate();
	public void portalServerTimeReply();
	public void socketClosed();
}
