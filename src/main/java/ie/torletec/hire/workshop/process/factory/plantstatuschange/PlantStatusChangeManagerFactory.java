package ie.torletec.hire.workshop.process.factory.plantstatuschange;

/**
 * Held by ProcessWsJob for the plant status changes a job makes; the moves themselves go through
 * ProcessPlantMovement.processStatusChange, so this factory has no state of its own.
 */
public class PlantStatusChangeManagerFactory
{
	/**
	 * Nothing to set up; instances hold no state.
	 */
	public PlantStatusChangeManagerFactory()
	{
	}
}
