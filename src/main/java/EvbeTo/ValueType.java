package EvbeTo;

public enum ValueType {
	DATETIME
}
