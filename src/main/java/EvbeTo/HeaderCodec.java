package EvbeTo;

/**
 * A package-private subclass of BaseCodec that adds no members.
 */
class HeaderCodec extends BaseCodec {
}
