/*
 * Evaluates a formula string by recursive descent: expr handles + and -, term handles * and /, and
 * factor handles signs, parentheses and numbers. As a result * and / bind tighter, and operators
 * of equal rank apply left to right, so "8-3-2" gives 3. Parser keeps one shared position that
 * each level advances.
 */
package com.example.administrator.bangya.utils;

/**
 * 计算公式字段：四则运算和括号，支持负号和小数。表达式不合法或除以 0 时抛 IllegalArgumentException。
 */
public class CalculatorMathUtil {

    public static double executeExpression(String expression) {
        if (expression == null) {
            throw new IllegalArgumentException("empty expression");
        }
        // Spaces are stripped and the multiplication and division symbols become * and /, so "2 +
        // 3×4" is parsed as "2+3*4": term reads 3*4=12, expr adds 2, giving 14.
        Parser p = new Parser(expression.replace(" ", "").replace("×", "*").replace("÷", "/"));
        double v = p.expr();
        // A position short of the end means trailing text the grammar could not use; for example
        // "2)" stops at ')'.
        if (p.pos != p.s.length()) {
            throw new IllegalArgumentException("unexpected '" + p.s.charAt(p.pos) + "' in " + expression);
        }
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            throw new IllegalArgumentException("not a number: " + expression);
        }
        return v;
    }

    private static class Parser {
        final String s;
        int pos;

        Parser(String s) {
            this.s = s;
        }

        double expr() {
            double v = term();
            while (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
                char op = s.charAt(pos++);
                double r = term();
                v = op == '+' ? v + r : v - r;
            }
            return v;
        }

        double term() {
            double v = factor();
            while (pos < s.length() && (s.charAt(pos) == '*' || s.charAt(pos) == '/')) {
                char op = s.charAt(pos++);
                double r = factor();
                // Checked before dividing, so "1/0" and "1/(2-2)" fail instead of producing
                // Infinity.
                if (op == '/' && r == 0) {
                    throw new IllegalArgumentException("division by zero");
                }
                v = op == '*' ? v * r : v / r;
            }
            return v;
        }

        double factor() {
            if (pos >= s.length()) {
                throw new IllegalArgumentException("incomplete expression");
            }
            char c = s.charAt(pos);
            // Signs recurse, so "-(2+1)" gives -3 and "--3" gives 3.
            if (c == '-' || c == '+') {
                pos++;
                double v = factor();
                return c == '-' ? -v : v;
            }
            if (c == '(') {
                pos++;
                double v = expr();
                if (pos >= s.length() || s.charAt(pos) != ')') {
                    throw new IllegalArgumentException("missing ')'");
                }
                pos++;
                return v;
            }
            int start = pos;
            while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
                pos++;
            }
            if (start == pos) {
                throw new IllegalArgumentException("unexpected '" + c + "'");
            }
            // Digits and dots are collected without counting the dots, so "1.2.3" reaches
            // parseDouble, fails there and is rethrown as IllegalArgumentException.
            try {
                return Double.parseDouble(s.substring(start, pos));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
