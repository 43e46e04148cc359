package com.landator.mds.server;

import com.google.common.base.Charsets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Main {


	public static void main(String[] args) {
		// Uses the Mongo-backed store and properties loaded under the name "mds".
		final SolidMds solidMds = SolidMds.Default.createInstance();
		solidMds.bootup();
		// Registered before the console loop, so a signal during it still shuts the server down;
		// after the shutdown below, the hook's second shutdown finds the service stopped.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				solidMds.shutdown();
			}
		});

		try {
			BufferedReader bin = new BufferedReader(new InputStreamReader(System.in,
					Charsets.UTF_8));
			String cmd = "";
			// Stop on "exit" or at end of input
			while (cmd != null && !"exit".equals(cmd)) {
				System.out.print("MDS:> ");
				// readLine returns null at end of input, which ends the loop the same way "exit"
				// does.
				cmd = bin.readLine();

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		solidMds.shutdown();
		System.exit(0);
	}
}
