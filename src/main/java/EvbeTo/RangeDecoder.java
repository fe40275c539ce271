/*
 * Decodes bits from a byte stream by binary range decoding, narrowing an unsigned interval held in
 * range and code. Call setInput then init before decoding. decodeBit uses and adapts an 11-bit
 * probability, while decodeDirectBits splits the range evenly. Both shift in one more byte
 * whenever range's top byte becomes zero.
 */
package EvbeTo;

import java.io.IOException;
import java.io.InputStream;

public class RangeDecoder
{
  int range;
  int code;
  InputStream input;
  
  public final void setInput(InputStream input)
  {
    this.input = input;
  }
  
  public final void releaseInput() { input = null; }
  
  public final void init() throws IOException
  {
    code = 0;
    // -1 is 0xFFFFFFFF, the full unsigned interval.
    range = -1;
    for (int i = 0; i < 5; i++) {
      code = (code << 8 | input.read());
    }
  }
  
  public final int decodeDirectBits(int numTotalBits) throws IOException {
    int result = 0;
    for (int i = numTotalBits; i != 0; i--) {
      range >>>= 1;
      // t is 1 when code is below the halved range, giving bit 0; otherwise range is subtracted,
      // giving bit 1.
      int t = code - range >>> 31;
      code -= (range & (t - 1));
      result = result << 1 | 1 - t;
      
      // refill one byte once the range falls below 2^24
      if ((range & 0xFF000000) == 0) {
        code = (code << 8 | input.read());
        range <<= 8;
      }
    }
    return result;
  }
  
  public int decodeBit(short[] probs, int index) throws IOException
  {
    int prob = probs[index];
    // Bound is the share of range for bit 0, with prob out of 2048.
    int newBound = (range >>> 11) * prob;
    // unsigned comparison of code and bound
    if ((code ^ 0x80000000) < (newBound ^ 0x80000000)) {
      range = newBound;
      // Moves prob 1/32 toward 2048, e.g. 1024 becomes 1056.
      probs[index] = ((short)(prob + (2048 - prob >>> 5)));
      if ((range & 0xFF000000) == 0) {
        code = (code << 8 | input.read());
        range <<= 8;
      }
      return 0;
    }
    range -= newBound;
    code -= newBound;
    // Moves prob 1/32 toward zero, e.g. 1024 becomes 992.
    probs[index] = ((short)(prob - (prob >>> 5)));
    if ((range & 0xFF000000) == 0) {
      code = (code << 8 | input.read());
      range <<= 8;
    }
    return 1;
  }
  

  public static void initProbs(short[] probs)
  {
    // 1024 is half of 2048, equal odds for both bits.
    for (int i = 0; i < probs.length; i++) { probs[i] = 1024;
    }
  }
}
