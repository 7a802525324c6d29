package mirilia;

import java.util.Vector;

/**
 * A program on the client that the host calls by a parameter of the form
 * [CallableLocalProgram]className. It gets the call's arguments and returns its results
 * (String, Number or null).
 */
public interface CallableLocalProgram {
  Vector call(Vector args);
}
