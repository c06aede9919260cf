/*
 * Builds the GS1 application identifier list once, at the first getInstance call, and serves it by
 * index from 0 to getAiTotalLength() - 1. The constructor walks AI_TABLE in order, splits each
 * entry into its identifier and data length, and expands each entry that ends in 'n' into ten
 * identifiers. Two parallel lists hold the identifier strings and their lengths; the getters read
 * the same index from them. Callers that match an AI can test the identifiers in table order and
 * use getAiStringLength to skip past the matched prefix.
 */
package com.generic.jpos.printer;

import java.util.ArrayList;

/**
 * GS1 application identifier table for printGS1. Each entry is "AI:data length"; a length of 100
 * marks a variable-length AI whose data runs to the next AI. An 'n' in an AI stands for the ten
 * identifiers with the digits 0 to 9 in its place (the decimal point position).
 */
public class GS1Command {
	/**
	 * The one instance, created lazily by getInstance and kept for the life of the class.
	 */
	private static GS1Command gs1Command = null;

	private static final String[] AI_TABLE = {
		"00:18", "01:14", "02:14", "10:100", "11:6", "12:6", "13:6", "15:6", "16:6", "17:6",
		"20:2", "21:100", "22:100", "235:100", "240:100", "241:100", "242:100", "243:100",
		"250:100", "251:100", "253:100", "254:100", "255:100", "30:100", "37:100",
		"310n:6", "311n:6", "312n:6", "313n:6", "314n:6", "315n:6", "316n:6",
		"320n:6", "321n:6", "322n:6", "323n:6", "324n:6", "325n:6", "326n:6", "327n:6",
		"328n:6", "329n:6", "330n:6", "331n:6", "332n:6", "333n:6", "334n:6", "335n:6",
		"336n:6", "337n:6", "340n:6", "341n:6", "342n:6", "343n:6", "344n:6", "345n:6",
		"346n:6", "347n:6", "348n:6", "349n:6", "350n:6", "351n:6", "352n:6", "353n:6",
		"354n:6", "355n:6", "356n:6", "357n:6", "360n:6", "361n:6", "362n:6", "363n:6",
		"364n:6", "365n:6", "366n:6", "367n:6", "368n:6", "369n:6",
		"390n:100", "391n:100", "392n:100", "393n:100", "394n:4",
		"400:100", "401:100", "402:17", "403:100", "410:13", "411:13", "412:13", "413:13",
		"414:13", "415:13", "416:13", "417:13", "420:100", "421:100", "422:3", "423:100",
		"424:3", "425:100", "426:3", "427:100",
		"7001:13", "7002:100", "7003:10", "7004:100", "7005:100", "7006:6", "7007:100",
		"7008:100", "7009:100", "7010:100", "7020:100", "7021:100", "7022:100", "7023:100",
		"8001:14", "8002:100", "8003:100", "8004:100", "8005:6", "8006:18", "8007:100",
		"8008:100", "8010:100", "8011:100", "8012:100", "8013:100", "8017:18", "8018:18",
		"8019:100", "8020:100", "8110:100", "8111:4", "8112:100", "8200:100",
		"90:100", "91:100", "92:100", "93:100", "94:100", "95:100", "96:100", "97:100",
		"98:100", "99:100"
	};

	/**
	 * Parallel to aiDataLengths: index i in both lists describes the same identifier, because the
	 * constructor always adds to the two lists together.
	 */
	private ArrayList<String> aiStrings = new ArrayList<String>();
	private ArrayList<Integer> aiDataLengths = new ArrayList<Integer>();

	public static GS1Command getInstance() {
		if (gs1Command == null) {
			gs1Command = new GS1Command();
		}
		return gs1Command;
	}

	private GS1Command() {
		for (String entry : AI_TABLE) {
			// Splits at the first colon, so "310n:6" gives the identifier "310n" and the data
			// length 6.
			String ai = entry.substring(0, entry.indexOf(':'));
			int dataLength = Integer.parseInt(entry.substring(entry.indexOf(':') + 1));
			// Expands "310n" into "3100" to "3109", each with length 6, in that order, right after
			// the identifiers that come before it in the table.
			if (ai.endsWith("n")) {
				for (int n = 0; n <= 9; n++) {
					aiStrings.add(ai.substring(0, ai.length() - 1) + n);
					aiDataLengths.add(dataLength);
				}
			} else {
				aiStrings.add(ai);
				aiDataLengths.add(dataLength);
			}
		}
	}

	public int getAiTotalLength() {
		return aiStrings.size();
	}

	public String getAiString(int i) {
		return aiStrings.get(i);
	}

	/**
	 * Length of the identifier itself, from 2 for "00" to 4 for "3100" or "7001", which is how far
	 * the data starts past the AI.
	 */
	public int getAiStringLength(int i) {
		return aiStrings.get(i).length();
	}

	public int getAiDataLength(int i) {
		return aiDataLengths.get(i);
	}
}
