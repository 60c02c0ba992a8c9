#!/usr/bin/env bash
# Makes the fleet server stand-in's TLS files under target/ (never committed), only when missing:
#   target/fleet-server.p12  self-signed key pair for localhost (stubs/server/FleetServer loads it)
#   target/fleet-server.crt  its certificate (for curl --cacert)
#   target/fleet-trust.p12   trust store holding that certificate (-Djavax.net.ssl.trustStore for the client JVM)
# Password of both stores: changeit. Usage: tools/server-cert.sh [project dir]
set -euo pipefail
cd "${1:-$(dirname "$0")/..}"
keytool="${JAVA_HOME:+$JAVA_HOME/bin/}keytool"
mkdir -p target
if [ ! -f target/fleet-server.p12 ]; then
  "$keytool" -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 \
    -storetype PKCS12 -keystore target/fleet-server.p12 -storepass changeit -keypass changeit
fi
if [ ! -f target/fleet-trust.p12 ] || [ target/fleet-server.p12 -nt target/fleet-trust.p12 ]; then
  rm -f target/fleet-trust.p12
  "$keytool" -exportcert -rfc -alias localhost -keystore target/fleet-server.p12 -storepass changeit -file target/fleet-server.crt
  "$keytool" -importcert -noprompt -alias localhost -file target/fleet-server.crt \
    -storetype PKCS12 -keystore target/fleet-trust.p12 -storepass changeit
fi
