package lorrirex;

/**
 * Keeps the observers that wait for the end of the host's current batch and tells each of them
 * once when it ends.
 */
public interface MNEM_WSubject {
    void addMNEM_WObserver(MNEM_WObserver observer);

    void removeMNEM_WObserver(MNEM_WObserver observer);

    void notifyAllMNEM_WObservers();
}
