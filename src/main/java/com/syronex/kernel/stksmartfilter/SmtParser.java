/*
 * Checks whether a token array forms a valid condition, returning 1 for valid, 2 when the end
 * token (type 122) appears where more input is expected, and 3 for invalid syntax. SyntaxCondition
 * resets the shared cursor, then starts either the query rule (first token type 101) or the
 * expression rule. Each parse method consumes tokens only through matchToken, which advances
 * position, and passes back the first non-1 code it receives. The rules nest as expression,
 * conjunction, comparison, additive, primary, operand, terminal, with tail methods recursing to
 * handle repeated operators. Every step returns 3 once position reaches the last array slot, so
 * the end token must be followed by at least one more element.
 */
package com.syronex.kernel.stksmartfilter;

import com.syronex.kernel.serviceapi.StkSmartDef;

public class SmtParser {
    private StkSmartDef.TOKEN[] tokens;
    /**
     * Index of the next unconsumed token. It is shared by all parse methods and reset by each
     * SyntaxCondition call, so one instance cannot parse two arrays at the same time.
     */
    private int position = 0;

    // Main entry point to start parsing
    public int SyntaxCondition(StkSmartDef.TOKEN[] inTokens) {
        // A null array returns 0, a code that no parse method produces.
        if (inTokens == null) {
            return 0;
        }
        position = 0;
        tokens = inTokens;
        int result = 0;
        if (tokens[position].u16SymbolType == 101) {
            result = parseQuery();
        } else {
            result = parseExpression();
        }
        // A parse can return 1 after stopping in front of a token it does not use, and this check
        // rejects any such token that is not the end token. Example: with 119, 119, 122 and one
        // more element, the first 119 parses as a terminal, every tail sees 119 and returns 1, and
        // only this check turns the result into 3.
        if (result == 1) {
            // After parsing, make sure we're at the end of the tokens list
            if (tokens[position].u16SymbolType != 122) {
                return 3; // Invalid syntax
            }
            return 1;
        }
        return result;
    }

    // Parsing a conditional query
    private int parseQuery() {
        int result = matchToken(101);
        if (result != 1) {
            return result;
        }

        result = parseExpression();
        if (result != 1) {
            return result;
        }

        result = matchToken(102);
        if (result != 1) {
            return result;
        }

        result = parseComparison();
        if (result != 1) {
            return result;
        }

        result = matchToken(103);
        if (result != 1) {
            return result;
        }

        return parseComparison();
    }

    // Parse an expression
    int parseExpression() {
        int result  = parseConjunction();
        if (result != 1) {
            return result;
        }
        return parseOperatorChain();
    }

    // Parse a chain of operators
    int parseOperatorChain() {
        if (position >= tokens.length - 1) {
            return 3; // Invalid syntax
        }
        switch (tokens[position].u16SymbolType) {
            case 110:
            case 111:
            case 112:
                {
                    int result  = parseOperator();
                    if (result != 1) {
                        return result;
                    }

                    result = parseConjunction();
                    if (result != 1) {
                        return result;
                    }
                    return parseOperatorChain();
                }
            default:
                return 1;
        }
    }

    // Parse a conjunction
    int parseConjunction() {
        int result = parseComparison();
        if (result != 1) {
            return result;
        }
        return parseConjunctionTail();
    }

    // Parse the tail of conjunction
    int parseConjunctionTail() {
        if (position >= tokens.length - 1) {
            return 3; // Invalid syntax
        }
        if (tokens[position].u16SymbolType == 113) {
            int result  = matchAndSymbol();
            if (result != 1) {
                return result;
            }

            return parseComparison();
        }

        return 1;
    }

    // Parse a comparison operation
    int parseComparison() {
        int result = parseAdditive();
        if (result != 1) {
            return result;
        }
        return parseComparisonTail();
    }

    // Parse the tail of comparison
    int parseComparisonTail() {
        if (position >= tokens.length - 1) {
            return 3; // Invalid syntax
        }
        if (tokens[position].u16SymbolType == 114) {
            int result = matchComparisonSymbol();
            if (result != 1) {
                return result;
            }

            result = parseAdditive();
            if (result != 1) {
                return result;
            }
            return parseComparisonTail();
        }
        return 1;
    }

    // Parse an additive operation
    int parseAdditive() {
        int result = parsePrimary();
        if (result != 1) {
            return result;
        }
        return parseAdditiveTail();
    }

    // Parse the tail of additive
    int parseAdditiveTail() {
        if (position >= tokens.length - 1) {
            return 3; // Invalid syntax
        }
        if (tokens[position].u16SymbolType == 116) {
            int result = matchAdditiveSymbol();
            if (result != 1) {
                return result;
            }

            result = parsePrimary();
            if (result != 1) {
                return result;
            }

            return parseAdditiveTail();
        }
        return 1;
    }

    // Parse a primary expression
    int parsePrimary() {
        if (position >= tokens.length - 1) {
            return 3; // Invalid syntax
        }

        switch (tokens[position].u16SymbolType) {
            case 106:
                return matchToken(106);
            case 108:
                {
                    // Opening token, nested expression, closing token
                    int result  = matchToken(108);
                    if (result != 1) {
                        return result;
                    }

                    result = parseExpression();
                    if (result != 1) {
                        return result;
                    }

                    result = matchToken(109);
                    return result;
                }
            default:
                return parseOperand();
        }
    }

    // Parse an operator
    int parseOperator() {
        if (position >= tokens.length - 1) {
            return 3; // Invalid syntax
        }

        switch (tokens[position].u16SymbolType) {
            case 122:
                {
                    return 2; // End of input
                }
            case 110:
            case 111:
            case 112:
                {
                    return matchToken(tokens[position].u16SymbolType);
                }
            default:
                return 3; // Invalid syntax
        }
    }

    // Match "AND" symbols
    int matchAndSymbol() {
        return matchToken(113);
    }

    // Match comparison symbols
    int matchComparisonSymbol() {
        return matchToken(114);
    }

    // Match additive symbols
    int matchAdditiveSymbol() {
        if (position >= tokens.length - 1) {
            return 3; // Invalid syntax
        }

        if (tokens[position].u16SymbolType == 116) {
            return matchToken(116);
        }

        return 1;
    }

    /**
     * Types 105, 118 and 202 are complete operands. Otherwise an optional 117 prefix must be
     * followed by a terminal of type 119, 120 or 121.
     */
    int parseOperand() {
        if (position >= tokens.length - 1) {
            return 3; // Invalid syntax
        }

        switch (tokens[position].u16SymbolType) {
            case 105:
            case 118:
            case 202:
                {
                    return matchToken(tokens[position].u16SymbolType);
                }
            default:
                {
                    int result = matchUnarySymbol();
                    if (result != 1) {
                        return result;
                    }
                    return parseTerminal();
                }
        }
    }

    // Match an unary symbol
    int matchUnarySymbol() {
        if (position >= tokens.length - 1) {
            return 3; // Invalid syntax
        }
        if (tokens[position].u16SymbolType == 117) {
            return matchToken(117);
        }
        return 1;
    }

    // Parse a terminal symbol
    int parseTerminal() {
        if (position >= tokens.length - 1) {
            return 3; // Invalid syntax
        }

        switch (tokens[position].u16SymbolType) {
            case 119:
            case 120:
            case 121:
                {
                    return matchToken(tokens[position].u16SymbolType);
                }
            case 122:
                {
                    return 2; // End of input
                }
            default:
                return 3; // Invalid syntax
        }
    }

    // Match a token
    int matchToken(int tokenType) {
        if (position >= tokens.length - 1) {
            return 3; // Invalid syntax
        }

        if (tokens[position].u16SymbolType == tokenType) {
            ++position;
            return 1; // Match successful
        }

        if (tokens[position].u16SymbolType == 122) {
            return 2; // End of input
        }

        return 3; // Invalid syntax
    }
}
