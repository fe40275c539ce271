package EvbeTo;

/**
 * Carries the name of the running operation, fixed at construction.
 */
public class OperationContext {
	private final String operationName;

	public OperationContext(String operationName) {
		this.operationName = operationName;
	}

	public String getOperationName() {
		return this.operationName;
	}
}
