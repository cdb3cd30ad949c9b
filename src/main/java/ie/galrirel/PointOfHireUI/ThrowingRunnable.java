package ie.galrirel.PointOfHireUI;

/** Rethrows the captured throwable, wrapped in a WrappedException, when run. */
class ThrowingRunnable implements Runnable {
    final Throwable thr;
    final ifrmBusinessDocumentEditor.ProcessCompletion outer;

    ThrowingRunnable(ifrmBusinessDocumentEditor.ProcessCompletion outer, Throwable e) {
        this.outer = outer;
        this.thr = e;
    }

    @Override
    public void run() {
        // Unchecked wrapper lets a checked throwable escape Runnable.run, so it surfaces on
        // whatever thread runs this.
        throw new ie.galrirel.JData.WrappedException(this.thr);
    }
}
