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
	public final avb type;

	// Some markers
	public final static SqlToken EMPTY = new SqlToken("", avb.Identifier);
	public final static SqlToken NULL_TOKEN = new SqlToken("NULL", avb.Null);
	public final static SqlToken PARAMETER = new SqlToken("?", avb.Parameter);
	public final static SqlToken ESC_OPEN = new SqlToken("{", avb.ESCInitiator);
	public final static SqlToken ESC_CLOSE = new SqlToken("}", avb.ESCTerminator);
	public final static SqlToken OPEN_PAREN = new SqlToken("(", avb.Open);
	public final static SqlToken CLOSE_PAREN = new SqlToken(")", avb.Close);
	public final static SqlToken DOT = new SqlToken(".", avb.Dot);
	
    public final static SqlToken EQUALS = new SqlToken("=", avb.Operator);
    public final static SqlToken GREATER = new SqlToken(">", avb.Operator);
    public final static SqlToken GREATER_EQUAL = new SqlToken(">=", avb.Operator);
    public final static SqlToken LESS = new SqlToken("<", avb.Operator);
    public final static SqlToken LESS_EQUAL = new SqlToken("<=", avb.Operator);
    public final static SqlToken NOT_EQUAL = new SqlToken("!=", avb.Operator);
    public final static SqlToken CONCAT = new SqlToken("||", avb.Operator);
    public final static SqlToken DIAMOND_NOT_EQUAL = new SqlToken("<>", avb.Operator);
    public final static SqlToken NULL_SAFE_EQUAL = new SqlToken("<=>", avb.Operator);
    public final static SqlToken DOUBLE_EQUAL = new SqlToken("==", avb.Operator);
    public final static SqlToken PLUS = new SqlToken("+", avb.Operator);
    public final static SqlToken MINUS = new SqlToken("-", avb.Operator);
    public final static SqlToken STAR = new SqlToken("*", avb.Operator);
    public final static SqlToken SLASH = new SqlToken("/", avb.Operator);
    public final static SqlToken PERCENT = new SqlToken("%", avb.Operator);
    public final static SqlToken BANG = new SqlToken("!",avb.Operator);
    public final static SqlToken PIPE = new SqlToken("|",avb.Operator);

	public SqlToken(String text,avb type) {
		this(text,false,null,null,type);
	}

	public SqlToken(String text,boolean quoted,String openQuote,String closeQuote,avb type) {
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
		if (type != avb.Identifier) {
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
        
        hash = 97 * hash + this.type.hashCode();
        hash = 97 * hash + text.toLowerCase().hashCode();
        
        return hash;
    }
    
	@Override
    public boolean equals(Object obj) {
        
        if (obj instanceof SqlToken) {
            SqlToken cToken = (SqlToken)obj;
            return (this.text.equalsIgnoreCase(cToken.text) & cToken.type == this.type);
        }
        else if (obj instanceof String) {
            String value = (String)obj;
            return this.text.equalsIgnoreCase(value);
        }
        else {
            return false;
        }
    }
    
	public boolean textEquals(String other) {
		return this.text.equalsIgnoreCase(other);
	}
	
	public boolean isSameAs(Object other) {
		return this.equals(other);
	}
	
	public boolean isParameter() {
		return (this.equals(SqlToken.PARAMETER) || this.type == avb.Parameter
				|| this.type==avb.Identifier && this.text.startsWith("@") && !this.quoted);
	}
}
