/*
 * Encodes an elliptic-curve private key as a DER PKCS#8 PrivateKeyInfo: version 0, an algorithm
 * identifier holding the EC public-key OID and the key's curve OID, then an OCTET STRING wrapping
 * an ECPrivateKey structure. The key field is read without a null check, so it must be set before
 * encode is called.
 */
package EvbeTo;

class EcKeyInfoEncoder extends BaseCodec
{
    EcPrivateKey key;
    
    public EcKeyInfoEncoder() {
        // 48 is the DER SEQUENCE tag (0x30), which is the outer type of PrivateKeyInfo.
        this.tag = 48;
    }
    
    @Override
    public void encode(final DerWriter output) throws CodecException {
        final DerWriter algorithmId = new DerWriter();
        algorithmId.startSequence();
        algorithmId.writeOid("1.2.840.10045.2.1");
        algorithmId.writeOid(this.key.getCurveOid());
        final DerWriter ecPrivateKey = new DerWriter();
        ecPrivateKey.startSequence();
        // The ECPrivateKey version is 1, and the private key bytes follow as an OCTET STRING (tag
        // 4).
        ecPrivateKey.writeInteger(1);
        ecPrivateKey.writePrimitive(this.key.privateKey, 4);
        if (this.key.hasPublicKey()) {
            final byte[] publicKey = this.key.getPublicKey(false);
            final DerWriter publicKeyField = new DerWriter();
            // The optional public key is a BIT STRING inside explicit context tag [1] (161 =
            // 0xA1), and is omitted when the key has none.
            publicKeyField.startContext(161);
            publicKeyField.writeBitString(publicKey, 3);
            publicKeyField.endSequence();
            ecPrivateKey.add(publicKeyField);
        }
        final DerWriter privateKeyInfo = new DerWriter();
        privateKeyInfo.startSequence();
        privateKeyInfo.writeInteger(0);
        privateKeyInfo.add(algorithmId);
        // The inner ECPrivateKey is serialized first and then embedded as OCTET STRING bytes, not
        // as a nested SEQUENCE.
        privateKeyInfo.writePrimitive(ecPrivateKey.toByteArray(), 4);
        output.add(privateKeyInfo);
    }
}
