package beldavio;

/**
 * A media player named by the multimediaplayerclassname parameter. The int results are the
 * host's error numbers (0 = done); the files are known by their alias.
 */
public interface AbstractMultiMediaPlayer extends PvxCtlEventSubject {
  int open(String file, String alias);

  int close(String alias);

  int play(String alias, int notifyCtl);

  int seek(String alias, int position);

  int stop(String alias);

  String getLocationOfPlayer(String alias);

  Object getViewablePlayerComponet(String alias);

  Object getControlPanelComponent(String alias);

  Object getPlayerFrame(String alias);
}
