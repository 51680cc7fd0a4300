/*
 * Reads the R.java that aapt generated under target/aapt-r and checks every id in each resource
 * type except styleable. The check compares each id, through reflection, with the same field of
 * the compiled com.cytarex.R.
 */
package com.cytarex;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every resource aapt packaged carries the id that the committed R.java gives it (public.xml). */
public class ResourcePinTest {

	@Test
	public void packagedIdsMatchCommittedR() throws Exception {
		String aaptR = new String(Files.readAllBytes(Paths.get("target/aapt-r/R.java")),
				StandardCharsets.UTF_8);
		// A class body ends at a newline, four spaces and a brace, matching aapt's indentation;
		// the lazy .*? stops each match at its own class's end.
		Matcher type = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL)
				.matcher(aaptR);
		int checked = 0;
		while (type.find()) {
			if (type.group(1).equals("styleable")) {
				continue;
			}
			Class<?> committed = Class.forName("com.cytarex.R$" + type.group(1));
			Matcher entry = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (entry.find()) {
				// A name absent from the committed R throws NoSuchFieldException, which fails the
				// test.
				int id = committed.getField(entry.group(1)).getInt(null);
				assertEquals(type.group(1) + "." + entry.group(1), entry.group(2),
						String.format("0x%08x", id));
				checked++;
			}
		}
		// This ensures the patterns actually found entries, so a change in aapt's output format
		// fails the test instead of checking nothing.
		assertEquals(true, checked > 100);
	}
}
