/*
 * Abstract builder for a JOSE-style header: callers fill standard header fields plus custom or raw
 * headers, and toString renders them as one JSON object. The rendering order is fixed: parameters
 * from the subclass's appendHeaders come first, then each non-empty standard field, then custom
 * headers, then raw header text after all named pairs. If a payload is present, toString skips all
 * of that and returns the Base64-decoded payload instead. reset, run by the constructor and by
 * clearAll, empties every field so the same instance can be reused.
 */
package EvbeTo;

import java.util.Vector;

abstract class JwsHeaderBuilder extends HeaderBase {

    public JwsHeaderBuilder() {
        // Field initializers run before the constructor body, so reset finds every buffer already
        // created.
        reset();
    }

    public void setKid(String value) {
        this.kid.set(value);
    }

    public void setX5c(String value) {
        this.x5c.set(value);
    }

    /**
     * encodeBase64Url clears the target first, so a new thumbprint replaces the previous one
     * instead of being appended.
     */
    public void setX5t(String value) {
        encodeBase64Url(value, this.x5t);
    }

    public void setX5tS256(String value) {
        encodeBase64Url(value, this.x5tS256);
    }

    public StringList getStringList() {
        return stringList;
    }

    public void addToStringList(String value) {
        stringList.add(value);
    }

    public void clearStringList() {
        stringList.clear();
    }

    /**
     * Queues text that toString appends after all named parameters, without going through
     * addParam.
     */
    public void addRawHeader(String text) {
        Frame frame = new Frame(9, text, "", "*");
        this.rawHeaders.add(frame);
    }

    public void clearAll() {
        reset();
    }

    /**
     * Subclasses add their own parameters here, and these are written before the standard fields.
     */
    protected abstract void appendHeaders(Vector params);

    @Override
    public String toString() {
        TextBuffer out = new TextBuffer();
        // A non-empty payload takes priority: its decoded text is returned and no header fields
        // are rendered.
        if (this.payload.length() > 0) {
            Base64Codec.decodeString(this.payload.asString(), out);
            return out.asString();
        }

        Vector params = new Vector();
        appendHeaders(params);

        // typ: Example: "JWT"
        if (this.typ.length() > 0) {
            addParam(params, "typ", this.typ.asString(), 2);
        }

        // cty: content type. Ex: "JWT"
        if (this.cty.length() > 0)
            addParam(params, "cty", this.cty.asString(), 2);

        // crit: critical. Ex: "[exp, nbf]"
        if (this.crit.length() > 0)
            addParam(params, "crit", this.crit.asString(), 1);

        // kid: key id
        if (this.kid.length() > 0)
            addParam(params, "kid", this.kid.asString(), 2);

        // jku: JWK set URL
        if (this.jku.length() > 0)
            addParam(params, "jku", this.jku.asString(), 2);

        // jwk: JSON web key
        if (this.jwk.length() > 0)
            addParam(params, "jwk", this.jwk.asString(), 2);

        // x5u: X.509 URL
        if (this.x5u.length() > 0)
            addParam(params, "x5u", this.x5u.asString(), 2);

        // x5t: X.509 certificate thumbprint
        if (this.x5t.length() > 0)
            addParam(params, "x5t", this.x5t.asString(), 2);

        // x5t#S256: X.509 certificate SHA-256 thumbprint
        if (this.x5tS256.length() > 0)
            addParam(params, "x5t#S256", this.x5tS256.asString(), 2);

        // x5c: X.509 certificate chain
        if (this.x5c.length() > 0)
            addParam(params, "x5c", this.x5c.asString(), 1);

        // iv: encrypted content initialization vector
        if (this.iv.length() > 0) {
            // iv and tag hold bytes, so they are Base64-encoded before being added as values.
            TextBuffer temp = new TextBuffer();
            Base64Codec.encodeBytes(this.iv.getBytes(), 0, this.iv.length(), temp);
            addParam(params, "iv", temp.asString(), 2);
        }

        // tag: encrypted content Auth tag
        if (this.tag.length() > 0) {
            TextBuffer temp = new TextBuffer();
            Base64Codec.encodeBytes(this.tag.getBytes(), 0, this.tag.length(), temp);
            addParam(params, "tag", temp.asString(), 2);
        }

        // add custom headers
        for (int i = 0; i < customHeaders.size(); i++) {
            HeaderParam param = (HeaderParam) customHeaders.get(i);
            addParam(params, param.getName(), param.getValue(), param.getType());
        }

        JsonWriter writer = new JsonWriter(this, this);

        writer.begin();
        for (int i = 0; i < params.size(); i++) {
            HeaderParam p = (HeaderParam) params.get(i);
            writer.write(p.getName(), p.getValue(), p.getType());
        }
        // Raw headers are appended after the named parameters, in the order they were added.
        for (int i = 0; i < rawHeaders.size(); i++) {
            writer.appendRaw(((Frame) rawHeaders.get(i)).name);
        }
        writer.end();
        out.set(writer.getString());

        return out.asString();
    }

    /**
     * Appends a new parameter to params. There is no check for a name already present, so
     * duplicates are kept in order.
     */
    public static void addParam(Vector params, String name, String value, int type) {
        HeaderParam param = new HeaderParam();
        param.setName(name);
        param.setValue(value);
        param.setType(type);
        params.add(param);
    }

    /**
     * Writes the certificate chain as a JSON array of strings. Each certificate is stripped of its
     * BEGIN/END marker lines and CRLF pairs, then trimmed, so two certificates A and B give
     * ["A","B"]. An empty chain writes nothing, not even an empty array.
     */
    public static void encodeCertChain(StringList chain, TextBuffer out) {
        if (chain.size() == 0) {
            return;
        }

        TextBuffer temp = new TextBuffer();

        out.append('[');
        for (int i = 0; i < chain.size(); i++) {
            if (i > 0) {
                out.append(',');
            }
            out.append('"');
            temp.set(chain.get(i));
            temp.replace("-----BEGIN CERTIFICATE-----", "");
            temp.replace("-----END CERTIFICATE-----", "");
            temp.replace("\r\n", "");
            temp.trim();
            out.append(temp.asString());
            out.append('"');
        }
        out.append(']');
    }

    private void reset() {
        this.cty.clear();
        this.crit.clear();
        this.jwk.clear();
        this.jku.clear();
        this.kid.clear();
        this.typ.clear();
        this.x5c.clear();
        this.x5t.clear();
        this.x5tS256.clear();
        this.x5u.clear();
        this.iv.clear();
        this.tag.clear();
        this.payload.clear();
        customHeaders.clear();
        stringList.clear();
        chainList.clear();
        extraList.clear();
        rawHeaders.clear();
        frame = null;
    }

    /**
     * Clears out, encodes value with encodeString into a temporary buffer, then encodes that
     * buffer's bytes with encodeBytes into out.
     */
    private void encodeBase64Url(String value, TextBuffer out) {
        TextBuffer temp = new TextBuffer();
        out.clear();
        Base64Codec.encodeString(value, temp);
        Base64Codec.encodeBytes(temp.getBytes(), 0, temp.length(), out);
    }

    private TextBuffer cty = new TextBuffer();
    private TextBuffer crit = new TextBuffer();
    private TextBuffer jwk = new TextBuffer();
    private TextBuffer jku = new TextBuffer();
    private TextBuffer kid = new TextBuffer();
    private TextBuffer typ = new TextBuffer();
    private TextBuffer x5c = new TextBuffer();
    private TextBuffer x5t = new TextBuffer();
    private TextBuffer x5tS256 = new TextBuffer();
    private TextBuffer x5u = new TextBuffer();
    private TextBuffer iv = new TextBuffer();
    private TextBuffer tag = new TextBuffer();
    private TextBuffer payload = new TextBuffer();
    private Vector customHeaders = new Vector();
    private StringList chainList = new StringList();
    private StringList extraList = new StringList();
    private StringList stringList = new StringList();
    private Vector rawHeaders = new Vector();
    protected Frame frame = null;
}
