/*
 * Lists the plant movement kinds with fixed numbers 1 to 24 and a display description for each.
 * findByMovementNumber maps a stored number back to its constant.
 */
package ie.galrirel.hire;

/**
 * The kinds of plant movement (pmoves.typ), numbered as PlantMovement's constants.
 */
public enum plantMovementType
{
	ADDITION(1, "Addition"),
	HIRE(2, "Hire"),
	ADJUSTED(3, "Adjusted"),
	RETURN(4, "Return"),
	TRANSFER_OUT(5, "Transfer Out"),
	DISPOSAL(6, "Disposal"),
	SOLD(7, "Sold"),
	UNSOLD(8, "Unsold"),
	DELETED(9, "Deleted"),
	CONTRACT_DELETED(10, "Contract Deleted"),
	INVOICE(11, "Invoice"),
	CREDIT_NOTE(12, "Credit Note"),
	TRANSFER_IN(13, "Transfer In"),
	IN_REPAIR(14, "In Repair"),
	OFF_REPAIR(15, "Off Repair"),
	DELETE_ISSUE(16, "Delete Issue"),
	DELETE_RETURN(17, "Delete Return"),
	OFF_HIRE(18, "Off Hire"),
	ON_ORDER(19, "On Order"),
	COLLECTION(20, "Collection"),
	JOB_FINISHED(21, "Job Finished"),
	JOB_CREATED(22, "Job Created"),
	REVERSE_COLLECTION(23, "Reverse Collection"),
	REVERSE_RETURN(24, "Reverse Return");

	private final short number;
	private final String description;

	private plantMovementType(int number, String description)
	{
		// Every constant's number is between 1 and 24, so the cast to short loses nothing.
		this.number = (short) number;
		this.description = description;
	}

	public short movementNumber()
	{
		return number;
	}

	public String movementDesc()
	{
		return description;
	}

	/**
	 * The type of a movement number; null if there is none.
	 */
	public static plantMovementType findByMovementNumber(short number)
	{
		// This is a linear scan of the 24 constants, and values() returns a new array on each
		// call.
		for (plantMovementType t : values())
		{
			if (t.number == number)
				return t;
		}
		// An unknown number such as 0 or 25 gives null, so callers must check before using the
		// result.
		return null;
	}
}
