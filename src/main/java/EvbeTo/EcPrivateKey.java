/*
 * Holds an elliptic-curve key's curve OID and its raw private and public bytes; getPublicKey
 * returns the stored bytes whatever the flag.
 */
package EvbeTo;

class EcPrivateKey {
	String curveOid;
	byte[] privateKey;
	byte[] publicKey;

	String getCurveOid() {
		return this.curveOid;
	}

	boolean hasPublicKey() {
		return this.publicKey != null;
	}

	byte[] getPublicKey(boolean compressed) {
		return this.publicKey;
	}
}
