/*
 * Each test feeds StandInServer scripted player lines and checks what it printed and the exact
 * text of config.yml. Every run call builds a new server and plugin on the same temporary folder,
 * so only files carry over between calls, which is how a test imitates a restart.
 */
package me.dordato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StandInServer;

/**
 * Drives the plugin as players do, through the stand-in server, which loads it from plugin.yml.
 */
class SortCommandTest {

	/**
	 * The prompts in the order the quiz must send them; the parameterized test expects exactly
	 * these purple lines.
	 */
	private static final List<String> QUESTIONS = List.of("Which beverage would you prefer:",
			"You are confronted by a troll at a bridge; what do you do?", "Which animal would you take as a pet to Hogwarts?",
			"What do you want to be remembered as?", "If you were to master a potion, which would you choose?",
			"How would you want people to remember you?", "Which would you most want to be?",
			"Which are you most looking forward to at Hogwarts?", "Which animal do you most want to learn about?",
			"Which item would you keep?");

	@TempDir
	File folder;

	/** Starts the stand-in server on the folder, feeds it the lines and returns what it printed. */
	private String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The server handles the lines in order and returns at the end of input.
		new StandInServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8)).run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Ann joins, starts the quiz and gives the answers, one digit each. */
	private static String quiz(String answers) {
		// Each digit is its own line: "12" gives join Ann, Ann /sort, Ann /sort 1, Ann /sort 2.
		return "join Ann\nAnn /sort\nAnn /sort " + String.join("\nAnn /sort ", answers.split(""));
	}

	private Path config() {
		// Holds only while plugin.yml names the plugin PotterSort.
		return folder.toPath().resolve("plugins/PotterSort/config.yml");
	}

	private String house(String house) {
		return "Players:\n  Ann:\n    House: " + house + "\n";
	}

	@Test
	void joinSeedsUnsortedOnceAndKeepsAStoredHouse() throws Exception {
		run("join Ann");
		assertEquals(house("unsorted"), Files.readString(config()));
		Files.writeString(config(), house("Ravenclaw"));
		run("join Ann");
		assertEquals(house("Ravenclaw"), Files.readString(config()));
	}

	@Test
	void chatIsPrefixedWithTheStoredHouseAndKeepsTheTextAsTyped() throws Exception {
		Files.createDirectories(config().getParent());
		Files.writeString(config(), house("Ravenclaw"));
		// Both texts hold percent signs, which the server's String.format would read if the plugin
		// put the message into the format. Bob, seeded unsorted, shows as Muggle.
		String out = run("join Ann", "join Bob", "Ann 100% sure", "Bob hi %s");
		assertTrue(out.contains("§9[Ravenclaw] §bAnn: §r100% sure\n"), out);
		assertTrue(out.contains("§8[Muggle] §7Bob: §rhi %s\n"), out);
	}

	@ParameterizedTest
	@CsvSource({ "1111111111, GRYFFINDOR, RED, §4[Gryffindor] §c", "3222222222, RAVENCLAW, BLUE, §9[Ravenclaw] §b",
			"3333333333, HUFFLEPUFF, YELLOW, §6[Hufflepuff] §e", "1111111114, SLYTHERIN, GREEN, §2[Slytherin] §a" })
	void tenAnswersSortIntoTheLeadingHouse(String answers, String house, String colour, String prefix) throws Exception {
		String out = run(quiz(answers), "Ann hi");
		// substring(11) drops "[to Ann] " and the two-character purple code.
		assertEquals(QUESTIONS, out.lines().filter(line -> line.startsWith("[to Ann] §d")).map(line -> line.substring(11)).toList());
		assertTrue(out.lines().anyMatch(line -> line.startsWith("[broadcast] §8[Sorting Hat]") && line.endsWith(house + "!")), out);
		assertTrue(out.contains("[firework] [BALL_LARGE colours [" + colour + "] trail true flicker true] at world"), out);
		assertEquals(house(house.toLowerCase()), Files.readString(config()));
		assertTrue(out.contains(prefix + "Ann: §rhi\n"), out);
	}

	@Test
	void aTieSavesNoHouseAndSortStartsTheQuizAgain() throws Exception {
		String out = run(quiz("4444444444"), "Ann /sort");
		// Searching from the tie message on makes sure the first question found is the one asked
		// again, not the one from the quiz's start.
		String after = out.substring(out.indexOf("Hmmm... too close to call."));
		assertFalse(out.contains("[broadcast]") || out.contains("[firework]"), out);
		assertEquals(house("unsorted"), Files.readString(config()));
		assertTrue(after.contains("[to Ann] §d" + QUESTIONS.get(0)), out);
	}

	@Test
	void aSortedPlayerIsRefusedInTheSameSessionAndAfterARestart() throws Exception {
		// The second run has only the saved file to go on; its refusal differs from the in-session
		// one and is followed by a usage line.
		assertTrue(run(quiz("2222222222"), "Ann /sort").endsWith("[to Ann] §4[Sorting Hat] §cYou are already sorted!\n"));
		assertEquals("[to Ann] You cannot be sorted twice!\n[to Ann] /sort to start the quiz, then /sort 1, 2, 3 or 4 to answer\n",
				run("join Ann", "Ann /sort"));
	}

	@Test
	void withoutThePermissionOrAQuizNothingIsAsked() throws Exception {
		// Bob's answer without a started quiz prints nothing, so Ann's refusal is the whole
		// output.
		assertEquals("[to Ann] §cYou cannot be sorted right now\n", run("join Ann", "perm Ann pottersort.sort false", "Ann /sort", "join Bob", "Bob /sort 1"));
		assertEquals("Players:\n  Ann:\n    House: unsorted\n  Bob:\n    House: unsorted\n", Files.readString(config()));
	}
}
