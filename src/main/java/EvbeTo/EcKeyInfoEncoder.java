package EvbeTo;

class EcKeyInfoEncoder extends BaseCodec
{
    EcPrivateKey key;
    
    public EcKeyInfoEncoder() {
        this.tag = 48;
    }
    
    @Override
    public void encode(final DerWriter output) throws CodecException {
        final DerWriter algorithmId = new DerWriter();
        algorithmId.startSequence();
        algorithmId.writeOid("1.2.840.10045.2.1");
        algorithmId.writeOid(this.key.getCurveOid());
        final DerWriter privateKeyInfo = new DerWriter();
        privateKeyInfo.startSequence();
        privateKeyInfo.writeInteger(1);
        privateKeyInfo.writePrimitive(this.key.privateKey, 4);
        if (this.key.hasPublicKey()) {
            final byte[] publicKey = this.key.getPublicKey(false);
            final DerWriter publicKeyField = new DerWriter();
            publicKeyField.startContext(161);
            publicKeyField.writeBitString(publicKey, 3);
            publicKeyField.endSequence();
            privateKeyInfo.add(publicKeyField);
        }
        final DerWriter encodeableDERSequence = new DerWriter();
        encodeableDERSequence.startSequence();
        encodeableDERSequence.writeInteger(0);
        encodeableDERSequence.add(algorithmId);
        encodeableDERSequence.writePrimitive(privateKeyInfo.toByteArray(), 4);
        output.add(encodeableDERSequence);
    }
}
