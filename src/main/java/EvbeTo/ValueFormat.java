package EvbeTo;

public enum ValueFormat {
	STRING, BOOLEAN
}
