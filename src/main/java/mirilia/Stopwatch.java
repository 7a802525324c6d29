/*
 * Times intervals in milliseconds using static state shared by the whole program, so only one
 * timing can run at once. getElapsedTime reads either a running or a stopped interval, then stops
 * and resets the watch.
 */
package mirilia;

import util.DefaultLogManager;

/** Simple timer. All methods are static.
*/
public class Stopwatch
{
	private static long startTime = -1;
	private static long stopTime = -1;
	private static boolean running = false;
	
	public static void start(){
		startTime = System.currentTimeMillis();
		running = true;
	}
	
	public static void stop(){
		stopTime = System.currentTimeMillis();
		running = false;
	}
	
	public static long getElapsedTime(){
		long retTime = 0;
		// A watch that was never started, or has been reset, gives 0.
		if(startTime !=-1){
			if(running){
				retTime = System.currentTimeMillis() - startTime;
			}else{
				retTime = stopTime - startTime;
			}
		}
                DefaultLogManager.log(3, " ElapsedTime = " + retTime);
                stop();
                reset();
		return retTime;
	}

        public static void reset(){
          startTime = -1;
	  stopTime = -1;
	  running = false;
        }
}
