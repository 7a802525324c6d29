package lorrirex;

/**
 * Is told by a MNEM_WSubject (the text plane view) that the host's batch of packets has been run,
 * so that work held back meanwhile, such as repainting a list that is being loaded, can be done.
 */
public interface MNEM_WObserver {
    void updateMNEM_W(MNEM_WSubject subject);
}
