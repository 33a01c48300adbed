// Stands in for Vault's EconomyResponse (no caller reads one).
package net.milkbowl.vault.economy;

public class EconomyResponse {
}
