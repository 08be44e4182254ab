/*
 * Plain mutable holder of a registration request: the public no-argument constructor and one
 * getter and setter per field let callers fill and read it property by property, and it checks
 * nothing and derives nothing itself.
 */
package it.jalmenia.tessa.api.portal;

/**
 * Data of a new user sent to the portal for registration. The username is the email address; the
 * tutelaDati flags are the four privacy consents.
 */
public class RegistrationForm {

	private String name;
	private String lastName;
	private String username;
	private String password;
	/**
	 * Kept beside password exactly as set; nothing in this class compares the two values.
	 */
	private String repeatPassword;
	/**
	 * Primitive flags, so each consent reads false until its setter is called with true.
	 */
	private boolean tutelaDatiA;
	private boolean tutelaDatiB;
	private boolean tutelaDatiC;
	private boolean tutelaDatiD;
	private String registrationToken;
	/**
	 * Boxed, so null can stand for no company given, unlike the four consents, which are never
	 * absent.
	 */
	private Long companyId;

	/**
	 * Leaves every String field and companyId null and every consent false.
	 */
	public RegistrationForm() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRepeatPassword() {
		return repeatPassword;
	}

	public void setRepeatPassword(String repeatPassword) {
		this.repeatPassword = repeatPassword;
	}

	public boolean isTutelaDatiA() {
		return tutelaDatiA;
	}

	public void setTutelaDatiA(boolean tutelaDatiA) {
		this.tutelaDatiA = tutelaDatiA;
	}

	public boolean isTutelaDatiB() {
		return tutelaDatiB;
	}

	public void setTutelaDatiB(boolean tutelaDatiB) {
		this.tutelaDatiB = tutelaDatiB;
	}

	public boolean isTutelaDatiC() {
		return tutelaDatiC;
	}

	public void setTutelaDatiC(boolean tutelaDatiC) {
		this.tutelaDatiC = tutelaDatiC;
	}

	public boolean isTutelaDatiD() {
		return tutelaDatiD;
	}

	public void setTutelaDatiD(boolean tutelaDatiD) {
		this.tutelaDatiD = tutelaDatiD;
	}

	public String getRegistrationToken() {
		return registrationToken;
	}

	public void setRegistrationToken(String registrationToken) {
		this.registrationToken = registrationToken;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}
}
