/*
 * Codes a value as a header part followed by a body part, each through its own codec; decoding
 * walks both parts in order before decodeRemaining takes the rest.
 */
package EvbeTo;

class CompositeCodec extends BaseCodec {

    public CompositeCodec() {
        headerCodec = new HeaderCodec();
        bodyCodec = new BaseCodec();
        tag = 48;

        bodyCodec.setStrict(false);
    }

    @Override
    public void encode(DerWriter output) throws CodecException {
        DerWriter temp = new DerWriter();
        headerCodec.encode(temp);
        bodyCodec.encode(temp);
        // Both parts reach output together as one byte array.
        output.add(temp.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] buffer, int offset) {
        offset = headerCodec.decode(buffer, offset);
        // When a part is incomplete, decoding stops at the offset reached so far.
        if (!headerCodec.complete) {
            return offset;
        }

        offset = bodyCodec.decode(buffer, offset);
        if (!bodyCodec.complete) {
            return offset;
        }

        bodyCodec.reset();

        return decodeRemaining(buffer, offset);
    }

    HeaderCodec headerCodec;
    BaseCodec bodyCodec;
}
