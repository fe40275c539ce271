package EvbeTo;

class TurnDataMessage extends DerElement {
   String label;
   byte[] payload;

   public TurnDataMessage() {
      this.tag = 48;
   }

   @Override
   public void encode(DerWriter writer) throws ComponentException {
      DerWriter elem = new DerWriter();
      elem.beginSequence();
      elem.beginSequence();
      elem.writeObjectId(this.label);
      elem.endSequence();
      elem.writeTagged(this.payload, 3);
      elem.endSequence();
      writer.write(elem.toByteArray());
   }
}
