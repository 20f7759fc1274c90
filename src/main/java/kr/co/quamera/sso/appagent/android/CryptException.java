/*
 * Checked exception that carries only a message, passed to Exception.
 */
package kr.co.quamera.sso.appagent.android;

public class CryptException extends Exception 
{
	private static final long serialVersionUID = 6359535911503014918L;

	public CryptException(String message)
	{
		super(message);
	}
}
