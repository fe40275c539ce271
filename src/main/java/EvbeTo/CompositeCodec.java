package EvbeTo;

class CompositeCodec extends BaseCodec {

    public CompositeCodec() {
        headerCodec = new HeaderCodec();
        bodyCodec = new BaseCodec();
        state = 48;

        bodyCodec.setStrict(false);
    }

    @Override
    public void encode(OutputBuffer output) throws CodecException {
        OutputBuffer temp = new OutputBuffer();
        headerCodec.encode(temp);
        bodyCodec.encode(temp);
        temp.close();
        output.write(temp.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] buffer, int offset) {
        offset = headerCodec.decode(buffer, offset);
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
