package EvbeTo;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class EncodingTest {
	static byte[] fixed(BigInteger v) {
		byte[] b = v.toByteArray();
		byte[] out = new byte[32];
		System.arraycopy(b, Math.max(0, b.length - 32), out, Math.max(0, 32 - b.length), Math.min(32, b.length));
		return out;
	}

	@Test
	void ecPrivateKeyToPkcs8() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
		gen.initialize(new ECGenParameterSpec("secp256r1"));
		KeyPair pair = gen.generateKeyPair();
		BigInteger s = ((ECPrivateKey) pair.getPrivate()).getS();
		ECPublicKey pub = (ECPublicKey) pair.getPublic();
		EcKeyInfoEncoder encoder = new EcKeyInfoEncoder();
		encoder.key = new EcPrivateKey();
		encoder.key.curveOid = "1.2.840.10045.3.1.7";
		encoder.key.privateKey = fixed(s);
		for (boolean withPublic : new boolean[] { true, false }) {
			encoder.key.publicKey = withPublic ? concat(new byte[] { 4 }, fixed(pub.getW().getAffineX()), fixed(pub.getW().getAffineY())) : null;
			DerWriter out = new DerWriter();
			encoder.encode(out);
			byte[] der = out.toByteArray();
			assertEquals(withPublic ? 138 : 67, der.length);
			ECPrivateKey decoded = (ECPrivateKey) KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(der));
			assertEquals(s, decoded.getS());
		}
	}

	static byte[] concat(byte[]... parts) {
		byte[] out = new byte[0];
		for (byte[] p : parts) {
			int n = out.length;
			out = Arrays.copyOf(out, n + p.length);
			System.arraycopy(p, 0, out, n, p.length);
		}
		return out;
	}

	@Test
	void algorithmOidAndKeyToSubjectPublicKeyInfo() throws Exception {
		byte[] spki = KeyPairGenerator.getInstance("Ed25519").generateKeyPair().getPublic().getEncoded();
		TurnDataMessage msg = new TurnDataMessage();
		msg.label = "1.3.101.112";
		msg.payload = Arrays.copyOfRange(spki, 12, 44);
		DerWriter out = new DerWriter();
		msg.encode(out);
		assertArrayEquals(spki, out.toByteArray());
		assertNotNull(KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(out.toByteArray())));
	}

	@Test
	void compositeCodecRoundTripsWholeAndInPieces() throws Exception {
		byte[] body = new byte[206];
		System.arraycopy(new byte[] { 0x30, (byte) 0x81, (byte) 0xcb, 4, (byte) 0x81, (byte) 0xc8 }, 0, body, 0, 6);
		byte[] msg = concat(new byte[] { 0, 2, 1, 2 }, body);

		CompositeCodec whole = new CompositeCodec();
		assertEquals(210, whole.decode(concat(msg, new byte[] { 9, 9 }), 0));
		assertTrue(whole.complete);
		DerWriter out = new DerWriter();
		whole.encode(out);
		assertArrayEquals(msg, out.toByteArray());

		CompositeCodec pieces = new CompositeCodec();
		int fed = 0;
		while (!pieces.complete) {
			fed = pieces.decode(Arrays.copyOf(msg, Math.min(fed + 3, msg.length)), fed);
		}
		assertEquals(210, fed);

		DerWriter fresh = new DerWriter();
		new CompositeCodec().encode(fresh);
		assertArrayEquals(new byte[4], fresh.toByteArray());
		assertThrows(ComponentException.class, () -> new CompositeCodec().decode(new byte[] { 2, 1, 5 }, 0));
	}
}
