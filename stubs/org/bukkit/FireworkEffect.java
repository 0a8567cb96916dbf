package org.bukkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bukkit API's firework effect: a burst type, its colours, a trail and a flicker.
 */
public final class FireworkEffect {

	public enum Type {
		BALL_LARGE
	}

	private final Type type;
	private final List<Color> colors;
	private final boolean trail;
	private final boolean flicker;

	private FireworkEffect(Builder builder) {
		type = builder.type;
		colors = List.copyOf(builder.colors);
		trail = builder.trail;
		flicker = builder.flicker;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public String toString() {
		return type + " colours " + colors + " trail " + trail + " flicker " + flicker;
	}

	public static final class Builder {

		private Type type;
		private final List<Color> colors = new ArrayList<Color>();
		private boolean trail;
		private boolean flicker;

		public Builder withColor(Color color) {
			colors.add(color);
			return this;
		}

		public Builder withTrail() {
			trail = true;
			return this;
		}

		public Builder with(Type type) {
			this.type = type;
			return this;
		}

		public Builder flicker(boolean flicker) {
			this.flicker = flicker;
			return this;
		}

		/**
		 * This builder allows no colour and leaves the type null; Bukkit's requires a colour and
		 * defaults to BALL.
		 */
		public FireworkEffect build() {
			return new FireworkEffect(this);
		}
	}
}
