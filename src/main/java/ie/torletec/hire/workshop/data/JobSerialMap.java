package ie.torletec.hire.workshop.data;

import ie.torletec.hire.workshop.Serviceable;

/**
 * A row that maps a workshop job to the serial the job is carried out on.
 */
public interface JobSerialMap
{
	/**
	 * The serial at the other end of this map, loaded by the key the map holds.
	 */
	public Serviceable getServiceableSerial();
}
