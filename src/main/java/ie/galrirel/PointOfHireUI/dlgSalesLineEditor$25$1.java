/*
 * Runnable that, when run, throws the throwable it was built with wrapped in a WrappedException,
 * so the failure is raised on whichever thread runs it.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.WrappedException;

class dlgSalesLineEditor$25$1 implements Runnable
{
    final Throwable thr;
    final dlgSalesLineEditor$25 outer;
    
    @Override
    public void run() {
        throw new WrappedException(this.thr);
    }
    
    dlgSalesLineEditor$25$1(dlgSalesLineEditor$25 outer, Throwable e) {
        super();
        this.outer = outer;
        this.thr = e;
    }
}
