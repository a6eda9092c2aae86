/*
 * Turns one text sentence per call into a decoded Message by passing it through three stages in
 * order: fragment parsing, assembling fragments into a raw message, and decoding. Returns null
 * whenever any stage yields nothing.
 */
package com.lorbetor.whalealert.ais;

import com.lorbetor.whalealert.ais.message.Fragment;
import com.lorbetor.whalealert.ais.message.Message;
import com.lorbetor.whalealert.ais.message.RawMessage;
import com.lorbetor.whalealert.ais.parser.FragmentParser;
import com.lorbetor.whalealert.ais.parser.MessageParser;
import com.lorbetor.whalealert.ais.parser.RawMessageAssembler;

public class AISParser {
	private final FragmentParser fragmentParser;
	private final RawMessageAssembler rawMessageAssembler;
	
    public AISParser() {
		fragmentParser = new FragmentParser();
		// The assembler is created once and reused by every process call, so anything it keeps
		// between fragments carries over from one call to the next.
		rawMessageAssembler = new RawMessageAssembler();
    }
    
    public Message process(final String sentence) {
		Fragment fragment = fragmentParser.parse(sentence);
		if (fragment != null) {
			RawMessage rawMessage = rawMessageAssembler.addFragment(fragment);
			if (rawMessage != null) {
				MessageParser messageParser = new MessageParser(rawMessage);
				Message message = messageParser.parse();
				if (message !=  null) {
					return message;
				}
			}
		}
		
		return null;
    }
}
