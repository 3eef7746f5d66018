package model.user;

import org.apache.commons.codec.digest.UnixCrypt;

/** Traditional Unix (DES) crypt of passwords, done by commons-codec. */
public class Jcrypt {

	public static String crypt(String salt, String password) {
		// The salt comes first here, the reverse of UnixCrypt.crypt's order.
		return UnixCrypt.crypt(password, salt);
	}
}
