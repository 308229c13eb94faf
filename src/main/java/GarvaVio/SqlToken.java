/*
 * Holds one immutable SQL token: its text, its type, and whether and how it was quoted. Shared
 * marker constants give ready-made tokens for punctuation, operators, NULL and the "?" parameter.
 * Two tokens are equal when their types match and their texts match ignoring case. A token also
 * equals a plain String with the same text, whatever its type. Keyword and parameter checks build
 * on these rules.
 */
package GarvaVio;

/**
 * Represents a token for the tokenizer
 * 
 */
public final class SqlToken {
	
	public final String text;
	public final boolean quoted;
	public final String openQuote;
	public final String closeQuote;
	public final TokenType type;

	// Some markers
	public final static SqlToken EMPTY = new SqlToken("", TokenType.Identifier);
	public final static SqlToken NULL_TOKEN = new SqlToken("NULL", TokenType.Null);
	public final static SqlToken PARAMETER = new SqlToken("?", TokenType.Parameter);
	public final static SqlToken ESC_OPEN = new SqlToken("{", TokenType.ESCInitiator);
	public final static SqlToken ESC_CLOSE = new SqlToken("}", TokenType.ESCTerminator);
	public final static SqlToken OPEN_PAREN = new SqlToken("(", TokenType.Open);
	public final static SqlToken CLOSE_PAREN = new SqlToken(")", TokenType.Close);
	public final static SqlToken DOT = new SqlToken(".", TokenType.Dot);
	
    public final static SqlToken EQUALS = new SqlToken("=", TokenType.Operator);
    public final static SqlToken GREATER = new SqlToken(">", TokenType.Operator);
    public final static SqlToken GREATER_EQUAL = new SqlToken(">=", TokenType.Operator);
    public final static SqlToken LESS = new SqlToken("<", TokenType.Operator);
    public final static SqlToken LESS_EQUAL = new SqlToken("<=", TokenType.Operator);
    public final static SqlToken NOT_EQUAL = new SqlToken("!=", TokenType.Operator);
    public final static SqlToken CONCAT = new SqlToken("||", TokenType.Operator);
    public final static SqlToken DIAMOND_NOT_EQUAL = new SqlToken("<>", TokenType.Operator);
    public final static SqlToken NULL_SAFE_EQUAL = new SqlToken("<=>", TokenType.Operator);
    public final static SqlToken DOUBLE_EQUAL = new SqlToken("==", TokenType.Operator);
    public final static SqlToken PLUS = new SqlToken("+", TokenType.Operator);
    public final static SqlToken MINUS = new SqlToken("-", TokenType.Operator);
    public final static SqlToken STAR = new SqlToken("*", TokenType.Operator);
    public final static SqlToken SLASH = new SqlToken("/", TokenType.Operator);
    public final static SqlToken PERCENT = new SqlToken("%", TokenType.Operator);
    public final static SqlToken BANG = new SqlToken("!",TokenType.Operator);
    public final static SqlToken PIPE = new SqlToken("|",TokenType.Operator);

	/**
	 * Builds an unquoted token; both quote strings stay null.
	 */
	public SqlToken(String text,TokenType type) {
		this(text,false,null,null,type);
	}

	public SqlToken(String text,boolean quoted,String openQuote,String closeQuote,TokenType type) {
		this.type = type;
		this.text = text;
		this.quoted = quoted;
		this.openQuote = openQuote;
		this.closeQuote = closeQuote;
	}
	
	public boolean isEmpty() {
		return this.equals(EMPTY);
	}
	
	@Override
	public String toString() {
		return text;
	}

	/**
	 * Checks if this token is the given unquoted keyword.
	 * @param keyword the keyword
	 * @return true if this unquoted identifier matches the keyword, ignoring case
	 */
	public boolean isKeyword(String keyword) {
		// Only bare identifiers can be keywords; a quoted identifier such as "select" in quotes
		// stays a name.
		if (type != TokenType.Identifier) {
			return false;
		}
		else if (quoted) {
			return false;
		}
		else {
			return text.equalsIgnoreCase(keyword);
		}
	}
	
	/** Returns the hash code. */
	@Override
    public int hashCode() {
        int hash = 7;
        
        // Hashes the lowercased text so tokens that equals treats as equal, like "Select" and
        // "SELECT" of the same type, land in the same bucket.
        hash = 97 * hash + this.type.hashCode();
        hash = 97 * hash + text.toLowerCase().hashCode();
        
        return hash;
    }
    
	@Override
    public boolean equals(Object obj) {
        
        if (obj instanceof SqlToken) {
            SqlToken cToken = (SqlToken)obj;
            // Type must match too, so an Operator "=" and an Identifier "=" are not equal.
            return (this.text.equalsIgnoreCase(cToken.text) & cToken.type == this.type);
        }
        else if (obj instanceof String) {
            // A String is compared by text alone, so NULL_TOKEN equals "null".
            String value = (String)obj;
            return this.text.equalsIgnoreCase(value);
        }
        else {
            return false;
        }
    }
    
	/**
	 * Ignores type and quoting, unlike equals with a token.
	 */
	public boolean textEquals(String other) {
		return this.text.equalsIgnoreCase(other);
	}
	
	public boolean isSameAs(Object other) {
		return this.equals(other);
	}
	
	public boolean isParameter() {
		// && binds tighter than ||, so an unquoted identifier like "@id" counts as a parameter,
		// while a quoted "@id" does not.
		return (this.equals(SqlToken.PARAMETER) || this.type == TokenType.Parameter
				|| this.type==TokenType.Identifier && this.text.startsWith("@") && !this.quoted);
	}
}
