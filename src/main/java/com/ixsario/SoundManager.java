package com.ixsario;

import org.bukkit.Sound;

/**
 * One config name for a sound on every server version: Bukkit renamed its sounds in 1.9.
 */
public class SoundManager {

	public enum Sounds {
		GHAST_SCREAM2("ENTITY_GHAST_SCREAM"),
		NOTE_PLING("BLOCK_NOTE_PLING");

		// The constant's own name is the sound's 1.8 name; this is its name on 1.9 to 1.12.
		private final String newName;

		Sounds(String newName) {
			this.newName = newName;
		}

		/** The sound as the running server's Sound enum holds it. */
		public Sound bukkitSound() {
			// Servers before 1.9 know the constant's own name; later ones throw
			// IllegalArgumentException for it, so newName is tried.
			try {
				return Sound.valueOf(name());
			} catch (IllegalArgumentException e) {
				return Sound.valueOf(newName);
			}
		}
	}
}
