/*
 * MediaPlayerStandIn: a plain stand-in for the multimedia player that the parameter
 * multimediaplayerclassname names (a beldavio.AbstractMultiMediaPlayer); these machines have no
 * media device. It opens the sound files that javax.sound.sampled reads (WAV, AU, AIFF), keeps them
 * by alias (the file name when there is none) and plays them silently on a clock: the position, in
 * milliseconds, runs from where it stands to the file's length. WHERE answers the position. The
 * viewable component shows the alias, the control panel has Play and Stop, the player frame holds
 * both. When a play with NOTIFY reaches the end, the observers get the control that the host named.
 * Results are the host's error numbers: 12 for a file it can't open, 11 for an alias not open.
 */
package mediaplayerstandin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import beldavio.AbstractMultiMediaPlayer;
import beldavio.PvxEventObserver;

public class MediaPlayerStandIn implements AbstractMultiMediaPlayer {
  /** The notify control that ConnectionControl passes for a PLAY without NOTIFY. */
  static final int NO_NOTIFY = -33000;

  final Hashtable media = new Hashtable();
  final Vector observers = new Vector();

  class Media {
    String alias;
    long length;
    long position;
    long started = -1;
    int notifyCtl = NO_NOTIFY;
    Timer end;
    JLabel view;
    JPanel controls;
    JFrame frame;

    long where() {
      return started < 0 ? position : Math.min(length, position + System.currentTimeMillis() - started);
    }

    void halt() {
      position = where();
      started = -1;
      if (end != null) {
        end.stop();
      }
    }
  }

  public int open(String file, String alias) {
    try {
      AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(file));
      Media m = new Media();
      m.alias = alias.equals("") ? file : alias;
      m.length = (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
      media.put(m.alias, m);
      return 0;
    } catch (Exception e) {
      return 12;
    }
  }

  public int close(String alias) {
    Media m = (Media) media.remove(alias);
    if (m == null) {
      return 11;
    }
    m.halt();
    if (m.frame != null) {
      m.frame.dispose();
    }
    return 0;
  }

  public int play(String alias, int notifyCtl) {
    final Media m = (Media) media.get(alias);
    if (m == null) {
      return 11;
    }
    m.halt();
    m.notifyCtl = notifyCtl;
    m.started = System.currentTimeMillis();
    m.end = new Timer((int) (m.length - m.position), new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m.halt();
        if (m.notifyCtl != NO_NOTIFY) {
          notifyCtlEventObservers(m.notifyCtl);
        }
      }
    });
    m.end.setRepeats(false);
    m.end.start();
    return 0;
  }

  public int seek(String alias, int position) {
    Media m = (Media) media.get(alias);
    if (m == null) {
      return 11;
    }
    boolean playing = m.started >= 0;
    m.halt();
    m.position = Math.max(0, Math.min(position, m.length));
    return playing ? play(alias, m.notifyCtl) : 0;
  }

  public int stop(String alias) {
    Media m = (Media) media.get(alias);
    if (m == null) {
      return 11;
    }
    m.halt();
    return 0;
  }

  public String getLocationOfPlayer(String alias) {
    Media m = (Media) media.get(alias);
    return m == null ? "" : Long.toString(m.where());
  }

  public Object getViewablePlayerComponet(String alias) {
    Media m = (Media) media.get(alias);
    if (m != null && m.view == null) {
      m.view = new JLabel(m.alias, JLabel.CENTER);
    }
    return m == null ? null : m.view;
  }

  public Object getControlPanelComponent(final String alias) {
    final Media m = (Media) media.get(alias);
    if (m != null && m.controls == null) {
      m.controls = new JPanel();
      JButton play = new JButton("Play");
      play.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          play(alias, m.notifyCtl);
        }
      });
      JButton stop = new JButton("Stop");
      stop.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          stop(alias);
        }
      });
      m.controls.add(play);
      m.controls.add(stop);
    }
    return m == null ? null : m.controls;
  }

  public Object getPlayerFrame(String alias) {
    Media m = (Media) media.get(alias);
    if (m != null && m.frame == null) {
      m.frame = new JFrame(m.alias);
      m.frame.getContentPane().add((JLabel) getViewablePlayerComponet(alias), BorderLayout.CENTER);
      m.frame.getContentPane().add((JPanel) getControlPanelComponent(alias), BorderLayout.SOUTH);
      m.frame.pack();
    }
    return m == null ? null : m.frame;
  }

  public void addPvxCtlEventObservers(PvxEventObserver observer) {
    observers.add(observer);
  }

  public void removePvxCtlEventObservers(PvxEventObserver observer) {
    observers.remove(observer);
  }

  public void notifyCtlEventObservers(int ctlValue) {
    for (int i = 0; i < observers.size(); i++) {
      ((PvxEventObserver) observers.get(i)).ctlEventUpdate(ctlValue);
    }
  }
}
