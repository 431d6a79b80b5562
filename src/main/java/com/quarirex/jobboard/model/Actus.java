/*
 * Model bean whose every field is fixed at construction: the twelve channel fields hold their own
 * names as text, and the six item fields hold one sample news item. It has only getters, so every
 * instance returns the same values and never changes after the constructor runs.
 */
package com.quarirex.jobboard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.androidannotations.annotations.EBean;

/**
 * Unknown JSON properties are skipped rather than making Jackson deserialization fail; the public
 * no-argument constructor lets the bean annotation create instances.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@EBean
public class Actus {

	/**
	 * Channel fields are final, so the constructor is the only place they can be assigned.
	 */
	private final String titleChannel;
	private final String linkChannel;
	private final String descChannel;
	private final String languageChannel;
	private final String managingEditorChannel;
	private final String pubDateChannel;
	private final String lastBuildDateChannel;
	private final String generatorChannel;
	private final String docsChannel;
	private final String atomChannel;
	private final String relChannel;
	private final String typeChannel;
	/**
	 * Item fields describe a single entry: title, link, description, author, a GUID string and a
	 * publication date.
	 */
	private final String titleItem;
	private final String linkItem;
	private final String descItem;
	private final String authorItem;
	private final String guidItem;
	private final String pubDateItem;
	/**
	 * Assigns every final field exactly once; no other code path can change them afterwards.
	 */
	public Actus() {
		titleChannel = "titleChannel";
		linkChannel = "linkChannel";
		descChannel = "descChannel";
		languageChannel = "languageChannel";
		managingEditorChannel = "managingEditorChannel";
		pubDateChannel = "pubDateChannel";
		lastBuildDateChannel = "lastBuildDateChannel";
		generatorChannel = "generatorChannel";
		docsChannel = "docsChannel";
		atomChannel = "atomChannel";
		relChannel = "relChannel";
		typeChannel = "typeChannel";
		
		// The publication date is plain text in a day-name, day, month, year, time and offset
		// form; nothing here parses it.
		titleItem = "Infographie";
		linkItem = "http://jobs.example/Emploi/Actus-Iphone-Cadres/L-emploi-cadre-dans-la-fonction-test-essai-validation-expertise?xtor=RSS-1";
		descItem = ">L'emploi cadre dans la fonction test, essai, validation, expertise";		
		authorItem = "editor@news.example (Marie Exemple)";
		guidItem = "4a89ca5a7ef0e64f98a9db1eded48bab";
		pubDateItem = "Tue, 10 Dec 2013 23:00:00 +0000";
	}
	/**
	 * Getters hand back the fields directly; with no setters, the values above are the only ones
	 * ever returned.
	 */
	public String getTitleChannel() {
		return titleChannel;
	}
	public String getLinkChannel() {
		return linkChannel;
	}
	public String getDescChannel() {
		return descChannel;
	}
	public String getLanguageChannel() {
		return languageChannel;
	}
	public String getManagingEditorChannel() {
		return managingEditorChannel;
	}
	public String getPubDateChannel() {
		return pubDateChannel;
	}
	public String getLastBuildDateChannel() {
		return lastBuildDateChannel;
	}
	public String getGeneratorChannel() {
		return generatorChannel;
	}
	public String getDocsChannel() {
		return docsChannel;
	}
	public String getAtomChannel() {
		return atomChannel;
	}
	public String getRelChannel() {
		return relChannel;
	}
	public String getTypeChannel() {
		return typeChannel;
	}
	public String getTitleItem() {
		return titleItem;
	}
	public String getLinkItem() {
		return linkItem;
	}
	public String getDescItem() {
		return descItem;
	}
	public String getAuthorItem() {
		return authorItem;
	}
	public String getGuidItem() {
		return guidItem;
	}
	public String getPubDateItem() {
		return pubDateItem;
	}
	
}
