/*
 * DER-encodes a sequence holding an inner sequence with the label written as an OID, then the
 * payload as a bit string, and adds the bytes to the given writer.
 */
package EvbeTo;

class TurnDataMessage extends BaseCodec {
   String label;
   byte[] payload;

   public TurnDataMessage() {
      this.tag = 48;
   }

   @Override
   public void encode(DerWriter writer) throws ComponentException {
      DerWriter elem = new DerWriter();
      elem.startSequence();
      elem.startSequence();
      elem.writeOid(this.label);
      elem.endSequence();
      elem.writeBitString(this.payload, 3);
      elem.endSequence();
      writer.add(elem.toByteArray());
   }
}
