#!/usr/bin/env bash
# Certificate of the local stand-ins of the app's servers (stubs/server/LocalServers.java, serving
# esc.example, parking.example and careem.example on 127.0.0.1:443): makes, if missing, a
# self-signed key pair in $1/server.p12 and a trust store $1/truststore.p12 holding only its
# certificate (both PKCS12, password changeit), plus $1/server.pem for curl. $1 defaults to target.
set -euo pipefail
dir="${1:-target}"
keytool="keytool"
[ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/keytool" ] && keytool="$JAVA_HOME/bin/keytool"
quiet() { local out; out=$("$@" 2>&1) || { echo "$out" >&2; exit 1; }; }

mkdir -p "$dir"
if [ ! -f "$dir/server.p12" ]; then
  rm -f "$dir/truststore.p12" "$dir/server.pem"
  quiet "$keytool" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=esc.example, OU=Local stand-in, O=ESC" \
    -ext "SAN=dns:esc.example,dns:parking.example,dns:careem.example,ip:127.0.0.1" \
    -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit
fi
if [ ! -f "$dir/server.pem" ]; then
  quiet "$keytool" -exportcert -rfc -alias server -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.pem"
fi
if [ ! -f "$dir/truststore.p12" ]; then
  quiet "$keytool" -importcert -noprompt -alias server -file "$dir/server.pem" \
    -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass changeit
fi
