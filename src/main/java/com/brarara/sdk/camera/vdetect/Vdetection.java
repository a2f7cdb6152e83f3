/*
 * Looks for a V-like shape in a camera frame held as a luma plane of width*height bytes followed
 * by interleaved chroma pairs. HasV is the only public method and the entry point. Each pass marks
 * the half-resolution cells whose chroma pair falls in a colour window. It then rewrites each
 * column of the mark grid in place as (start, length) runs and looks for two similar runs in one
 * column with a gap between them. Each such candidate goes to back_camera or front_camera, which
 * follow both runs across neighbouring columns and check that the gap between them narrows in one
 * direction. The choice between those two, and the minimum run length, come from static fields
 * that HasV sets before any pass runs.
 */
package com.brarara.sdk.camera.vdetect;

public class Vdetection {

	private static boolean ON = true;

	private static boolean OFF = false;

	/**
	 * With this ON, a back-camera frame that fails the loose pass is also tried with the strict
	 * pass and then the edge-filtered pass.
	 */
	private static boolean strict_edges = ON;

	/**
	 * HasV compares its argument only with the back value 0, so any other code takes the
	 * front-camera path.
	 */
	private static int CAMERA_FACING_BACK = 0;

	private static int CAMERA_FACING_FRONT = 1;

	/**
	 * These two are static and are written by HasV on every call before any pass reads them. They
	 * keep the values of the most recent call, and both the run encoder and there_is_V depend on
	 * them.
	 */
	private static int back_or_front;
	private static int burr;

	/**
	 * Returns true as soon as one pass finds a V, trying the passes in order: loose, then strict,
	 * then edges (back camera), or loose only (front camera). The array p must hold at least
	 * width*height + 2*(width/2)*(height/2) bytes, because the chroma reads reach that far.
	 */
	public static boolean HasV(byte[] p, int width, int height, int camfront_back) {
		// Each grid cell stands for one chroma pair, so the grid is half the frame size in each
		// direction; a 640x480 frame gives 320 columns by 240 rows.
		int rows = height / 2;
		int cols = width / 2;
		short runs[][] = new short[cols][rows];
		byte y[][] = new byte[cols][rows];

		if (camfront_back == CAMERA_FACING_BACK) {
			back_or_front = CAMERA_FACING_BACK;
			// Runs must be longer than burr cells to be kept. With 1 here a run of two marked
			// transitions survives, while the front camera's 5 needs six or more.
			burr = 1;

			if (HasV_loose(p, width, height, runs, y)) {
				return true;
			} else if (strict_edges) {
				if (HasV_strict(p, width, height, runs, y)) {
					return true;
				} else {
					if (HasV_edges(p, width, height, runs))
						return true;
				}
			}
		} else {
			back_or_front = CAMERA_FACING_FRONT;
			burr = 5;
			if (HasV_loose(p, width, height, runs, y))
				return true;
		}

		return false;
	}

	/**
	 * Marks cells with the strict colour window and clears marks that sit on a sharp luma step. It
	 * then run-encodes and searches exactly as the other passes do. It uses its own luma grid
	 * rather than the caller's y.
	 */
	private static boolean HasV_edges(byte[] p, int width, int height,
			short[][] run) {
		int ii, i, j, k, y1, y2;
		float r1, r2;
		int s, e, run_start = 0, run_length = 0;
		int dif1, dif2, dif3, dif, dif_max;

		int rows = height / 2;
		int cols = width / 2;
		byte y[][] = new byte[cols][rows];

		// the interleaved chroma samples follow the width * height luma plane
		ii = 0;
		for (j = 0; j < rows; j++) {
			for (i = 0; i < cols; i++) {
				// Skipped cells keep whatever run already held, but ii still advances by 2 so
				// later reads stay aligned with their chroma pair.
				if (j == 0 || i == 0 || j == rows - 2 || j == cols - 2) {
					ii = ii + 2;
					continue;
				}
				y1 = 0xff & p[width * height + ii];
				y2 = 0xff & p[width * height + ii + 1];
				// The window is inclusive on both samples and also requires the first byte of the
				// pair to exceed the second, so (140, 120) is marked and (128, 130) is not.
				if (100 <= y2 && y2 <= 133 && 127 <= y1 && y1 <= 160
						&& y1 > y2) {
					// Writing to rows - 1 - j stores image rows bottom-up, so grid row 0 is the
					// last image row.
					run[i][rows - 1 - j] = 1;
				} else {
					run[i][rows - 1 - j] = 0;
				}
				ii += 2;
			}
		}

		// Each j step advances ii by cols*2 twice, i.e. about two luma rows, and each i step
		// advances it by two pixels. For even width, cell (i, j) therefore takes luma p[2*j*width
		// + 2*i], matching the chroma grid and its row flip.
		ii = 0;
		for (j = 0; j < rows; j++) {
			for (i = 0; i < cols; i++) {
				y[i][rows - 1 - j] = p[ii];
				ii += 2;
			}
			ii += cols * 2;
		}

		// drop marked pixels that sit on a strong luma edge
		j = 6;
		// Starting at 6 and stopping before rows - 9 keeps j - 5 and j + 5 inside the grid. Only
		// every third row (6, 9, 12, ...) is tested, so a cleared cell splits a run rather than
		// erasing it.
		while (j < rows - 9) {
			for (i = 0; i < cols; i++) {
				dif1 = (0xff & y[i][j - 1]) > (0xff & y[i][j - 5]) ? (0xff & y[i][j - 1])
						- (0xff & y[i][j - 5])
						: (0xff & y[i][j - 5]) - (0xff & y[i][j - 1]);
				dif2 = (0xff & y[i][j - 2]) > (0xff & y[i][j + 2]) ? (0xff & y[i][j - 2])
						- (0xff & y[i][j + 2])
						: (0xff & y[i][j + 2]) - (0xff & y[i][j - 2]);
				dif3 = (0xff & y[i][j + 1]) > (0xff & y[i][j + 5]) ? (0xff & y[i][j + 1])
						- (0xff & y[i][j + 5])
						: (0xff & y[i][j + 5]) - (0xff & y[i][j + 1]);
				if (dif1 > dif3) {
					dif_max = dif1;
					dif = dif3;
				} else {
					dif_max = dif3;
					dif = dif1;
				}
				// A mark is dropped when the step across j is both above 20 and larger than the
				// steps just above and below it. For example, dif1 = 5, dif2 = 40, dif3 = 8 clears
				// run[i][j], while dif2 = 40 with dif3 = 45 keeps it.
				if (dif2 > dif_max && dif2 > 20) {
					run[i][j] = 0;
				}
			}
			j = j + 3;
		}

		// store each column as (start, length) pairs from index 2 on, pair count in [0]
		for (i = 1; i < cols; i++) {
			s = 2;
			for (j = 0; j < rows - 1; j++) {
				// The code pairs a cell with the one after it: 1 opens a run, 3 extends it, 2
				// closes it, and 0 is ignored. For a column 0,1,1,1,0 this gives start 0 and
				// length 3. The stored start is the cell before the first mark, and start + length
				// is the last marked cell.
				switch ((run[i][j] << 1) + (run[i][j + 1])) {
				case 1:
					run_start = j;
					run_length = 1;
					break;

				case 2:
					// A run still open at the end of a column is never stored. run_start and
					// run_length are not reset when a new column begins.
					if (run_length > burr) {
						// Pairs go into column i - 1, whose marks were read in the previous
						// iteration. This lets the encoding overwrite the grid in place, so the
						// table for mark column i lives at index i - 1.
						run[i - 1][s] = (short) run_start;
						run[i - 1][s + 1] = (short) run_length;
						s += 2;
					}
					run_length = 0;
					run_start = 0;
					break;

				case 3:
					run_length++;
					break;
				}
			}
			// Index 0 holds the pair count and index 1 is always 0, so the pairs sit at indexes 2
			// to 2*count + 1.
			run[i - 1][0] = (short) (s / 2 - 1);
			run[i - 1][1] = 0;
		}

		// The last column is never encoded, so its count is forced to 0. The first column's table
		// is also discarded, which keeps the tracking walks away from both edges.
		run[0][0] = 0;
		run[cols - 1][0] = 0;
		for (i = 0; i < cols; i++) {
			// e is one past the last pair, so j visits every pair but the last and k every later
			// pair in the same column.
			for (j = 2, e = 2 * (1 + run[i][0]); j < e - 2; j += 2) {
				for (k = j + 2; k < e; k += 2) {
					if (run[i][k + 1] > run[i][j + 1]) {
						// r1 is the shorter length over the mean length. Lengths 8 and 10 give
						// 16/18 ≈ 0.89, which passes the 0.8 limit. Both lengths exceed burr, so
						// the sum is at least 4 and never zero.
						r1 = (2.0F * run[i][j + 1])
								/ (run[i][k + 1] + run[i][j + 1]);
					} else {
						r1 = (2.0F * run[i][k + 1])
								/ (run[i][k + 1] + run[i][j + 1]);
					}
					// r2 is the gap between the runs over their mean length. Runs (10, 8) and (26,
					// 10) leave a gap of 26 - 10 - 8 = 8, so r2 = 16/18 ≈ 0.89, which is inside
					// 0.7 to 1.4.
					r2 = (2.0F * (run[i][k] - run[i][j] - run[i][j + 1]))
							/ (run[i][k + 1] + run[i][j + 1]);
					if (r1 > 0.8
							&& (r2 > 0.7 && r2 < 1.4)
							&& there_is_V(run, i, j, k, cols)) {
						return true;
					}
				}

			}

		}

		return false;
	}

	/**
	 * Marks with the widest colour window and writes a copy of the mask into y. The encoding and
	 * pair search are the same as in the other passes.
	 */
	private static boolean HasV_loose(byte[] p, int width, int height,
			short[][] run, byte[][] y) {
		int ii, i, j, k, y1, y2;
		float r1, r2;
		int s, e, run_start = 0, run_length = 0;

		int rows = height / 2;
		int cols = width / 2;

		ii = 0;
		for (j = 0; j < rows; j++) {
			for (i = 0; i < cols; i++) {
				if (j == 0 || i == 0 || j == rows - 2 || j == cols - 2) {
					ii = ii + 2;
					continue;
				}
				y1 = 0xff & p[width * height + ii];
				y2 = 0xff & p[width * height + ii + 1];
				// All bounds here are exclusive and there is no ordering test between the two
				// samples, unlike the strict window.
				if (77 < y2 && y2 < 129 && 133 < y1 && y1 < 173) {
					run[i][rows - 1 - j] = 1;
					y[i][rows - 1 - j] = 1;
				} else {
					run[i][rows - 1 - j] = 0;
					y[i][rows - 1 - j] = 0;
				}
				ii += 2;
			}

		}

		for (i = 1; i < cols; i++) {
			s = 2;
			for (j = 0; j < rows - 1; j++) {
				switch ((run[i][j] << 1) + (run[i][j + 1])) {
				case 1:
					run_start = j;
					run_length = 1;
					break;

				case 2:
					if (run_length > burr) {
						run[i - 1][s] = (short) run_start;
						run[i - 1][s + 1] = (short) run_length;
						s += 2;
					}
					run_length = 0;
					run_start = 0;
					break;

				case 3:
					run_length++;
					break;
				}
			}
			run[i - 1][0] = (short) (s / 2 - 1);
			run[i - 1][1] = 0;
		}

		run[0][0] = 0;
		run[cols - 1][0] = 0;
		for (i = 0; i < cols; i++) {
			for (j = 2, e = 2 * (1 + run[i][0]); j < e - 2; j += 2) {
				for (k = j + 2; k < e; k += 2) {
					if (run[i][k + 1] > run[i][j + 1]) {
						r1 = (2.0F * run[i][j + 1])
								/ (run[i][k + 1] + run[i][j + 1]);
					} else {
						r1 = (2.0F * run[i][k + 1])
								/ (run[i][k + 1] + run[i][j + 1]);
					}
					r2 = (2.0F * (run[i][k] - run[i][j] - run[i][j + 1]))
							/ (run[i][k + 1] + run[i][j + 1]);
					if (r1 > 0.8
							&& (r2 > 0.7 && r2 < 1.4)
							&& there_is_V(run, i, j, k, cols)) {
						return true;
					}
				}

			}

		}

		return false;
	}

	/**
	 * Uses the inclusive window with the first-sample-greater test, without luma filtering, and
	 * mirrors the mask into y.
	 */
	private static boolean HasV_strict(byte[] p, int width, int height,
			short[][] run, byte[][] y) {
		int ii, i, j, k, y1, y2;
		float r1, r2;
		int s, e, run_start = 0, run_length = 0;

		int rows = height / 2;
		int cols = width / 2;
		byte copy[][] = new byte[cols][rows];

		ii = 0;
		for (j = 0; j < rows; j++) {
			for (i = 0; i < cols; i++) {
				if (j == 0 || i == 0 || j == rows - 2 || j == cols - 2) {
					ii = ii + 2;
					continue;
				}
				y1 = 0xff & p[width * height + ii];
				y2 = 0xff & p[width * height + ii + 1];

				if (100 <= y2 && y2 <= 133 && 127 <= y1 && y1 <= 160 && y1 > y2) {
					run[i][rows - 1 - j] = 1;
					y[i][rows - 1 - j] = 1;
				} else {
					run[i][rows - 1 - j] = 0;
					y[i][rows - 1 - j] = 0;
				}
				ii += 2;
			}

		}

		for (i = 1; i < cols; i++) {
			s = 2;
			for (j = 0; j < rows - 1; j++) {
				switch ((run[i][j] << 1) + (run[i][j + 1])) {
				case 1:
					run_start = j;
					run_length = 1;
					break;

				case 2:
					if (run_length > burr) {
						run[i - 1][s] = (short) run_start;
						run[i - 1][s + 1] = (short) run_length;
						s += 2;
					}
					run_length = 0;
					run_start = 0;
					break;

				case 3:
					run_length++;
					break;
				}
			}
			run[i - 1][0] = (short) (s / 2 - 1);
			run[i - 1][1] = 0;
		}

		run[0][0] = 0;
		run[cols - 1][0] = 0;
		for (i = 0; i < cols; i++) {
			for (j = 2, e = 2 * (1 + run[i][0]); j < e - 2; j += 2) {
				for (k = j + 2; k < e; k += 2) {
					if (run[i][k + 1] > run[i][j + 1]) {
						r1 = (2.0F * run[i][j + 1])
								/ (run[i][k + 1] + run[i][j + 1]);
					} else {
						r1 = (2.0F * run[i][k + 1])
								/ (run[i][k + 1] + run[i][j + 1]);
					}
					r2 = (2.0F * (run[i][k] - run[i][j] - run[i][j + 1]))
							/ (run[i][k + 1] + run[i][j + 1]);
					if (r1 > 0.8 && (r2 > 0.7 && r2 < 1.4)
							&& there_is_V(run, i, j, k, cols)) {
						return true;
					}
				}

			}

		}

		return false;
	}

	/**
	 * Takes two runs of one column, given by their pair indexes, and decides whether they form a V
	 * that closes toward higher columns. Each run is followed in both column directions until it
	 * is lost. The method then checks how far each was followed, which ends looked blocked, how
	 * the gap between the runs changes, and what lies past the closed end.
	 */
	private static boolean back_camera(short run[][], int col, int y_first,
			int y_last, int width) {
		int pos[] = new int[4];
		float r;
		int count[] = new int[2];
		int total[] = new int[3];
		int set_output[][] = new int[4][4];
		int quit;

		// pos holds start and length of the first run, then start and length of the second.
		pos[0] = run[col][y_first];
		pos[1] = run[col][y_first + 1];
		pos[2] = run[col][y_last];
		pos[3] = run[col][y_last + 1];

		// follow both runs towards lower and higher columns
		for (int b = 0; b < 4; b++) {
			// b = 0 and 1 follow the first run, and 2 and 3 follow the second. Even b walks toward
			// lower columns (to_south = -1), and odd b toward higher ones.
			int setofpoints = b / 2;

			int index = 2 * (b / 2);
			int to_east = 1 + index;

			total[0] = pos[to_east - 1];
			total[1] = pos[to_east];
			total[2] = col;
			// A track may miss up to half its starting length in consecutive columns before it
			// ends; a run of length 9 allows 4 misses.
			int max_gap = total[1] / 2;
			int to_south = -1 + 2 * (b % 2);
			int k = col + to_south;
			quit = 0;

			// If a walk reaches column 0 or width, set_output[b] stays all zero, and the column
			// check further down then rejects the candidate.
			while (k > 0 && k < width) {
				boolean isv = false;
				int s;

				for (s = 2; s < 2 * (1 + run[k][0]); s = s + 2) {
					// Overlap is the smaller end minus the larger start. Tracked (10, 8) against
					// (12, 8) gives min(18, 20) - max(10, 12) = 6.
					int intersec = ((total[0]) > (run[k][s]) ? (total[0])
							: (run[k][s]));
					int intersec2 = ((total[0] + total[1]) < (run[k][s] + run[k][s + 1]) ? (total[0]
							+ total[1])
							: (run[k][s] + run[k][s + 1]));
					intersec = intersec2 - intersec;

					if (intersec <= 0)
						continue;
					// A single run matches when twice the overlap exceeds 0.7 of the summed
					// lengths (12/16 = 0.75 in the example above). The tracked length must also
					// stay between half and twice the run's starting length. Only a single match
					// moves the track to the new run.
					if (((2.0D * intersec) / (total[1] + run[k][s + 1]) > 0.7F
							&& ((r = (1.0F * total[1]) / pos[index + 1]) > 0.5D) && ((r) < (2D)))) {
						isv = true;
						quit = 0;
						total[0] = run[k][s];
						total[1] = run[k][s + 1];
						total[2] = k;

						count[setofpoints] = 1 + count[setofpoints];

						break;

					}
					// If one run alone overlaps too little, this tries it together with the next
					// stored pair, if there is one, so a run split in two can still match.
					if (s + 2 >= 2 * (1 + run[k][0]))
						continue;
					int next_intersec = ((total[0]) > (run[k][s + 2]) ? (total[0])
							: (run[k][s + 2]));

					int next_intersec2 = ((total[0] + total[1]) < (run[k][s + 2] + run[k][s + 3]) ? (total[0]
							+ total[1])
							: (run[k][s + 2] + run[k][s + 3]));
					next_intersec2 += -next_intersec;

					if (next_intersec2 <= 0)
						continue;
					if (!((2D * (intersec + next_intersec2)) / (total[1]
							+ run[k][s + 1] + run[k][s + 3]) > 0.7F)
							|| !((r = 1.0F * total[1] / pos[index + 1]) > 0.5D)
							|| !((r) < (2D)))
						continue;

					// A split match counts but leaves total unchanged, so the track keeps the
					// previous run's position.
					isv = true;
					count[setofpoints] = 1 + count[setofpoints];
					quit = 0;
					break;
				}

				if (!isv)
					quit++;

				if (quit <= max_gap)
					k = k + to_south;
				else {
					// The end of the track is recorded with flag 1. The walk then looks half the
					// tracked length further on, and the first overlapping run there sets the flag
					// to 0 if it is at least as long as the tracked run.
					int next_pos = (k + total[1] * to_south / 2);
					set_output[b][0] = total[2];
					set_output[b][1] = total[0];
					set_output[b][2] = total[1];
					set_output[b][3] = 1;

					if (next_pos > 0 && next_pos < width) {
						for (s = 2; s < 2 * (1 + run[next_pos][0]); s += 2) {
							int intersec = ((total[0]) > (run[next_pos][s]) ? (total[0])
									: (run[next_pos][s]));
							int intersec2 = ((total[0] + total[1]) < (run[next_pos][s] + run[next_pos][s + 1]) ? (total[0]
									+ total[1])
									: (run[next_pos][s] + run[next_pos][s + 1]));

							intersec = intersec2 - intersec;

							set_output[b][0] = total[2];
							set_output[b][1] = total[0];
							set_output[b][2] = total[1];
							set_output[b][3] = 1;
							if (intersec > 0) {
								boolean edges_taken = (1.0 * total[1])
										/ run[next_pos][s + 1] > (1D);
								if (edges_taken) {
									set_output[b][0] = total[2];
									set_output[b][1] = total[0];
									set_output[b][2] = total[1];
									set_output[b][3] = 1;
									break;
								} else {
									set_output[b][0] = total[2];
									set_output[b][1] = total[0];
									set_output[b][2] = total[1];
									set_output[b][3] = 0;
									break;
								}

							}

						}

					}
					break;
				}

			}

		}

		// Both tracks shorter than twice their own run lengths, or both longer than five times
		// them, fail. A zero count on either side also fails.
		if (count[0] < 2 * pos[1] && count[1] < 2 * pos[3]) {
			return false;
		}

		if (count[0] > 5 * pos[1] && count[1] > 5 * pos[3]) {
			return false;
		}

		if (count[0] == 0 || count[1] == 0)
			return false;

		// The shorter count over the longer must reach 0.6; counts 12 and 18 give 0.67.
		if (((count[0] > count[1]) ? 1.0 * count[1] / count[0]
				: 1.0 * count[0] / count[1]) < 0.6)
			return false;

		// The back camera needs both lower-column ends flagged 1 and both higher-column ends
		// flagged 0.
		if (set_output[0][3] != 1 || set_output[2][3] != 1
				|| set_output[1][3] != 0 || set_output[3][3] != 0)
			return false;

		if (set_output[1][0] == 0 || set_output[0][0] == 0
				|| set_output[3][0] == 0 || set_output[2][0] == 0)
			return false;

		// After the flag check, set_output[0][3] is 1 here, so the else branch always runs. It
		// requires the two higher-column ends to lie within 2*pos[1] columns of each other.
		if (set_output[0][3] == 0) {
			if ((((set_output[0][0]) > (set_output[2][0]) ? (set_output[0][0] - set_output[2][0])
					: (set_output[2][0]) - (set_output[0][0]))) > (2 * pos[1]))
				return false;

		} else if ((((set_output[1][0]) > (set_output[3][0]) ? (set_output[1][0] - set_output[3][0])
				: (set_output[3][0]) - (set_output[1][0])))
				> (2 * pos[1]))
			return false;

		// down and up are the gaps between the runs at the lower and higher ends. Both must be
		// non-negative, and down must be at least twice up; down 12 and up 4 pass. An up of 0 is
		// counted as 1 to avoid dividing by zero.
		int down = set_output[2][1] - set_output[0][1] - set_output[0][2];
		int up = set_output[3][1] - set_output[1][1] - set_output[1][2];
		if (down >= 0 && up >= 0) {
			if (up == 0)
				up++;
			if (1.0 * down / up < 2D)
				return false;
			// The scan starts from the middle of the gap at the higher end and one column past the
			// later of those two end columns. promedy is the average number of columns the two
			// tracks spanned.
			int punto_Y = (set_output[1][1] + set_output[1][2] + set_output[3][1]) / 2;
			int standar = ((set_output[1][0]) > (set_output[3][0]) ? set_output[1][0]
					: set_output[3][0]) + 1;
			int promedy = ((set_output[1][0] - set_output[0][0]) + (set_output[3][0] - set_output[2][0])) / 2;
			int checker = 0;
			int suma = 0, resta = 0;
			// Each column is scanned for the first run that strictly straddles punto_Y, which then
			// moves to that run's centre. Short runs (under 3*promedy) count in suma and long ones
			// in resta. Columns with no such run add to checker, and the scan stops at five of
			// them in total.
			for (int p = standar; p < width; p++) {
				boolean required = false;
				for (int t1 = 2, t2 = 2 * (1 + run[p][0]); t1 < t2; t1 += 2) {

					if (run[p][t1] >= punto_Y
							|| run[p][t1] + run[p][t1 + 1] <= punto_Y)
						continue;

					required = true;
					if (run[p][t1 + 1] < 3 * promedy)
						suma++;
					else
						resta++;
					punto_Y = run[p][t1] + run[p][t1 + 1] / 2;
					break;

				}

				if (!required) {
					checker++;
				}
				if (checker >= 5) {
					break;
				}
			}

			// The scan must find at least 2*promedy short runs, and the long ones may not exceed
			// half of promedy.
			if (suma < 2 * promedy || resta * 2 > promedy)
				return false;
		} else {
			return false;
		}

		return true;
	}

	/**
	 * The mirror of back_camera for a V that closes toward lower columns. The flag pattern and the
	 * gap ratio are reversed.
	 */
	private static boolean front_camera(short run[][], int col, int y_first,
			int y_last, int width) {
		int pos[] = new int[4];
		float r;
		int count[] = new int[2];
		int total[] = new int[3];
		int set_output[][] = new int[4][4];
		int quit;

		pos[0] = run[col][y_first];
		pos[1] = run[col][y_first + 1];
		pos[2] = run[col][y_last];
		pos[3] = run[col][y_last + 1];

		for (int b = 0; b < 4; b++) {
			int setofpoints = b / 2;

			int index = 2 * (b / 2);
			int to_east = 1 + index;

			total[0] = pos[to_east - 1];
			total[1] = pos[to_east];
			total[2] = col;
			int max_gap = total[1] / 2;
			int to_south = -1 + 2 * (b % 2);
			int k = col + to_south;
			quit = 0;

			while (k > 0 && k < width) {
				boolean isv = false;
				int s;

				for (s = 2; s < 2 * (1 + run[k][0]); s = s + 2) {

					int intersec = ((total[0]) > (run[k][s]) ? (total[0])
							: (run[k][s]));
					int intersec2 = ((total[0] + total[1]) < (run[k][s] + run[k][s + 1]) ? (total[0]
							+ total[1])
							: (run[k][s] + run[k][s + 1]));
					intersec = intersec2 - intersec;

					if (intersec <= 0)
						continue;
					if (((2.0D * intersec) / (total[1] + run[k][s + 1]) > 0.7F
							&& ((r = (1.0F * total[1]) / pos[index + 1]) > 0.5D) && ((r) < (2D)))) {
						isv = true;
						quit = 0;
						total[0] = run[k][s];
						total[1] = run[k][s + 1];
						total[2] = k;
						count[setofpoints] = 1 + count[setofpoints];
						break;
					}
					if (s + 2 >= 2 * (1 + run[k][0]))
						continue;
					int next_intersec = ((total[0]) > (run[k][s + 2]) ? (total[0])
							: (run[k][s + 2]));

					int next_intersec2 = ((total[0] + total[1]) < (run[k][s + 2] + run[k][s + 3]) ? (total[0]
							+ total[1])
							: (run[k][s + 2] + run[k][s + 3]));
					next_intersec2 += -next_intersec;

					if (next_intersec2 <= 0)
						continue;
					if (!((2D * (intersec + next_intersec2)) / (total[1]
							+ run[k][s + 1] + run[k][s + 3]) > 0.7F)
							|| !((r = 1.0F * total[1] / pos[index + 1]) > 0.5D)
							|| !((r) < (2D)))
						continue;

					isv = true;
					count[setofpoints] = 1 + count[setofpoints];
					quit = 0;
					break;
				}

				if (!isv)
					quit++;

				if (quit <= max_gap)
					k = k + to_south;
				else {
					int next_pos = (k + total[1] * to_south / 2);
					set_output[b][0] = total[2];
					set_output[b][1] = total[0];
					set_output[b][2] = total[1];
					set_output[b][3] = 1;

					if (next_pos > 0 && next_pos < width) {
						for (s = 2; s < 2 * (1 + run[next_pos][0]); s += 2) {

							int intersec = ((total[0]) > (run[next_pos][s]) ? (total[0])
									: (run[next_pos][s]));
							int intersec2 = ((total[0] + total[1]) < (run[next_pos][s] + run[next_pos][s + 1]) ? (total[0]
									+ total[1])
									: (run[next_pos][s] + run[next_pos][s + 1]));

							intersec = intersec2 - intersec;

							set_output[b][0] = total[2];
							set_output[b][1] = total[0];
							set_output[b][2] = total[1];
							set_output[b][3] = 1;
							if (intersec > 0) {
								boolean edges_taken = (1.0 * total[1])
										/ run[next_pos][s + 1] > (1D);

								if (edges_taken) {
									set_output[b][0] = total[2];
									set_output[b][1] = total[0];
									set_output[b][2] = total[1];
									set_output[b][3] = 1;
									break;

								} else {
									set_output[b][0] = total[2];
									set_output[b][1] = total[0];
									set_output[b][2] = total[1];
									set_output[b][3] = 0;
									break;

								}

							}

						}

					}
					break;
				}
			}
		}

		if (count[0] < 2 * pos[1] && count[1] < 2 * pos[3]) {
			return false;
		}

		if (count[0] > 5 * pos[1] && count[1] > 5 * pos[3]) {
			return false;
		}

		if (count[0] == 0 || count[1] == 0)
			return false;

		if (((count[0] > count[1]) ? 1.0 * count[1] / count[0]
				: 1.0 * count[0] / count[1]) < 0.6)
			return false;

		// Here both lower-column ends must be flagged 0 and both higher-column ends 1.
		if (set_output[0][3] != 0 || set_output[2][3] != 0
				|| set_output[1][3] != 1 || set_output[3][3] != 1)
			return false;

		if (set_output[1][0] == 0 || set_output[0][0] == 0
				|| set_output[3][0] == 0 || set_output[2][0] == 0)
			return false;

		// set_output[0][3] is always 0 at this point, so this branch compares the two lower-column
		// end columns against 2*pos[1].
		if (set_output[0][3] == 0) {
			if ((((set_output[0][0]) > (set_output[2][0]) ? (set_output[0][0] - set_output[2][0])
					: (set_output[2][0]) - (set_output[0][0]))) > (2 * pos[1]))
				return false;

		} else if ((((set_output[1][0]) > (set_output[3][0]) ? (set_output[1][0] - set_output[3][0])
				: (set_output[3][0]) - (set_output[1][0])))
				> (2 * pos[1]))
			return false;

		// left is the gap at the lower ends and right the gap at the higher ends. right must be at
		// least twice left, with a left of 0 counted as 1.
		int left = set_output[2][1] - set_output[0][1] - set_output[0][2];
		int right = set_output[3][1] - set_output[1][1] - set_output[1][2];
		if (left >= 0 && right >= 0) {
			if (left == 0)
				left++;
			if (1.0 * right / left < 2D)
				return false;

			int punto_Y = (set_output[0][1] + set_output[0][2] + set_output[2][1]) / 2;
			int standar = ((set_output[0][0]) > (set_output[2][0]) ? set_output[2][0]
					: set_output[0][0]) - 1;

			int promedy = ((set_output[1][0] - set_output[0][0]) + (set_output[3][0] - set_output[2][0])) / 2;
			int checker = 0, suma = 0, resta = 0;
			for (int p = standar; p > 0; p--) {
				boolean required = false;
				for (int t1 = 2, t2 = 2 * (1 + run[p][0]); t1 < t2; t1 += 2) {

					if (run[p][t1] >= punto_Y
							|| run[p][t1] + run[p][t1 + 1] <= punto_Y)
						continue;

					required = true;
					if (run[p][t1 + 1] < 3 * promedy)
						suma++;
					else
						resta++;
					punto_Y = run[p][t1] + run[p][t1 + 1] / 2;
					break;

				}

				if (!required) {
					checker++;
				}
				if (checker >= 5) {
					return true;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Chooses the shape check from back_or_front, which HasV set before the pass that called this
	 * method. width is the grid column count.
	 */
	private static boolean there_is_V(short run[][], int col, int initial_y,
			int final_y, int width) {
		if (back_or_front == CAMERA_FACING_BACK)
			return back_camera(run, col, initial_y, final_y, width);
		else
			return front_camera(run, col, initial_y, final_y, width);
	}
}
