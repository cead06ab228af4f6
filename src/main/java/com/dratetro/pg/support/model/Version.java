/*
 * Maps the Sprinkles table "Versions": a primary key, a version string, a versionDate stored as a
 * Long, and an idakce key. The fields are package-private; the accessors read and write them
 * directly, with no checks.
 */
package com.dratetro.pg.support.model;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("Versions")
public class Version extends Model {

	@PrimaryKey
	@Column("idversion")
	long idversion;

	@Column("version")
	String version;

	/**
	 * Boxed, so it may be null when no date is stored.
	 */
	@Column("versionDate")
	Long versionDate;

	@Column("idakce")
	Long idakce;

	public long getIdversion() {
		return idversion;
	}

	public void setIdversion(long idversion) {
		this.idversion = idversion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Long getVersionDate() {
		return versionDate;
	}

	public void setVersionDate(Long versionDate) {
		this.versionDate = versionDate;
	}

	public Long getIdakce() {
		return idakce;
	}

	public void setIdakce(Long idakce) {
		this.idakce = idakce;
	}
}
